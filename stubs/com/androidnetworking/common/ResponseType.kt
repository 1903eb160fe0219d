// Stand-in for Fast Android Networking's ResponseType (com.androidnetworking), which no registry serves:
// written from this app's caller. OK_HTTP_RESPONSE hands the listener the okhttp3.Response itself.
package com.androidnetworking.common

enum class ResponseType { OK_HTTP_RESPONSE }
