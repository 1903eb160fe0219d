// Stand-in for an outside download library that no package registry serves, written from this
// app's callers (MediaFileUtils).
package downloads

import app.download.DownloadRequest

object DownloadUtils {
    /** Whether [path] is a URI with a scheme (content://, file://) rather than a plain path. */
    fun isUri(path: String): Boolean = path.contains("://")

    /** The id DownloadManager gives a download of [url] into [path]. */
    fun download(url: String, path: String): Int = DownloadRequest.idOf(url, path)
}
