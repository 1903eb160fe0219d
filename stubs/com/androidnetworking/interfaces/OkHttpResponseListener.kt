// Stand-in for Fast Android Networking's OkHttpResponseListener (com.androidnetworking), which no registry
// serves: written from this app's caller. Called on the main thread.
package com.androidnetworking.interfaces

import com.androidnetworking.error.ANError
import okhttp3.Response

interface OkHttpResponseListener {
    fun onResponse(response: Response)

    fun onError(error: ANError)
}
