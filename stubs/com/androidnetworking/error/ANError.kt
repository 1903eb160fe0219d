// Stand-in for Fast Android Networking's ANError (com.androidnetworking), which no registry serves: written
// from this app's caller. The failure of a request that got no HTTP response.
package com.androidnetworking.error

class ANError(cause: Throwable) : Exception(cause)
