// Stand-in for Fast Android Networking's request queue (com.androidnetworking), which no registry serves:
// written from this app's caller. It runs each GET on a background thread through the app's one shared
// OkHttpClient (network.NetworkConfig.client) and calls the listener on the main thread with the response,
// its body already read, or with an ANError when no response came (or the url is not one).
package com.androidnetworking.internal

import android.os.Handler
import android.os.Looper
import com.androidnetworking.common.ANRequest
import com.androidnetworking.error.ANError
import network.NetworkConfig
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import java.util.concurrent.Executors

class ANRequestQueue private constructor() {
    private val executor = Executors.newFixedThreadPool(3)
    private val mainHandler = Handler(Looper.getMainLooper())

    fun addRequest(request: ANRequest<*>): ANRequest<*> {
        executor.execute {
            try {
                val httpRequest = Request.Builder().url(request.url).apply {
                    request.headers.forEach { (key, value) -> header(key, value) }
                }.build()
                val response = NetworkConfig.client.newCall(httpRequest).execute()
                // The body is read here so the listener can read it on the main thread.
                val body = response.body
                val bytes = body?.bytes() ?: ByteArray(0)
                body?.close()
                val buffered = response.newBuilder().body(bytes.toResponseBody(body?.contentType())).build()
                mainHandler.post { request.mOkHttpResponseListener?.onResponse(buffered) }
            } catch (e: Exception) {
                mainHandler.post { request.mOkHttpResponseListener?.onError(ANError(e)) }
            }
        }
        return request
    }

    companion object {
        private val queue by lazy { ANRequestQueue() }

        @JvmStatic
        fun getInstance() = queue
    }
}
