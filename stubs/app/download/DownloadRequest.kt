// Stand-in for an outside download library that no package registry serves, written from this
// app's callers (FileDownloadWorker, AppComponents, the download listeners).
package app.download

import okhttp3.Call

/**
 * One download of [url] into [path], which is a file path or a content:// URI. Built with
 * DownloadManager.newRequest(url, path).apply { headers = ...; tag = ...; priority = ... }.build().
 */
class DownloadRequest internal constructor(
    val url: String,
    val path: String,
    val headers: Map<String, List<String>>,
    val tag: String?,
    val priority: Int
) {
    /** The same for every request of the same url and path; see [idOf]. */
    val id: Int = idOf(url, path)

    /** Bytes in the target so far, counting bytes kept from an earlier, paused attempt. */
    @Volatile
    var downloaded: Long = 0L
        internal set

    /** Full size in bytes, or 0 while the server has not said. */
    @Volatile
    var total: Long = 0L
        internal set

    @Volatile
    var status: DownloadStatus = DownloadStatus.QUEUED
        internal set

    // Bookkeeping of DownloadManager, guarded by its lock.
    internal var listener: DownloadListener? = null
    internal var running = false
    @Volatile
    internal var silent = false
    @Volatile
    internal var call: Call? = null

    class Builder internal constructor(private val url: String, private val path: String) {
        /** Request headers; each value of a list is sent as its own header line. */
        var headers: Map<String, List<String>> = emptyMap()
        var tag: String? = null
        /** A higher priority leaves the queue first. */
        var priority: Int = 0

        fun build() = DownloadRequest(url, path, headers, tag, priority)
    }

    companion object {
        /**
         * The request id for [url] and [path]. FileItem.notifyId (through DownloadUtils.download)
         * must return this, so that ids from the history match the running requests.
         */
        @JvmStatic
        fun idOf(url: String, path: String): Int = "$url\u0000$path".hashCode()
    }
}
