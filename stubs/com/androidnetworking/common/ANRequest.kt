// Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: written from this
// app's caller (UrlFragment's story lookup), with only the members it calls. A request is a GET of a url with
// headers; ANRequestQueue runs it.
package com.androidnetworking.common

import com.androidnetworking.interfaces.OkHttpResponseListener

class ANRequest<T>(builder: GetRequestBuilder<T>) {

    class GetRequestBuilder<T>(internal val url: String) {
        internal val headers = LinkedHashMap<String, String>()

        fun addHeaders(key: String, value: String?) = apply { if (value != null) headers[key] = value }
    }

    val url = builder.url
    val headers: Map<String, String> = LinkedHashMap(builder.headers)

    @JvmField
    var mResponseType: ResponseType? = null

    @JvmField
    var mOkHttpResponseListener: OkHttpResponseListener? = null
}
