/*
 * Supplies the shared DownloadManager, a set of browser-style request headers, and two helpers
 * that resume a download's continuation with an updated FileItem. The listeners in this package
 * call reportStatus for a single request and reportTotals for a group, each passing the status
 * code for the outcome it saw.
 */
package app.actions

import android.content.Context
import app.config.DownloaderConfig
import app.database.DatabaseHolder
import app.database.DatabaseOpenHelper
import app.download.DownloadRequest
import app.downloader.DownloadManager
import app.media.AppUserAgent
import face.downloader.models.FileItem
import kotlinx.coroutines.CancellableContinuation
import network.NetworkConfig

/**
 * Holds the process-wide DownloadManager, which downloadManager builds on first use and reuses
 * afterwards.
 */
object AppComponents {
    /**
     * Cached manager; it is null until downloadManager first runs, and Java sees it as a plain
     * public field.
     */
    @JvmField
    var instance: DownloadManager? = null

    /**
     * Returns a new map on each call, with one single-value list per header and the cookie looked
     * up for this url.
     */
    fun headersFor(url: String): HashMap<String, List<String>> =
        hashMapOf(
            "accept" to listOf("text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9"),
            "User-Agent" to listOf(AppUserAgent.INSTANCE),
            "sec-fetch-dest" to listOf("document"),
            "sec-fetch-mode" to listOf("navigate"),
            "sec-fetch-site" to listOf("none"),
            "sec-fetch-user" to listOf("?1"),
            "sec-ch-ua-mobile" to listOf("?0"),
            "upgrade-insecure-requests" to listOf("1"),
            "Cookie" to listOf(NetworkConfig.cookieFor(url))
        )

    fun downloadManager(context: Context): DownloadManager {
        instance?.let { return it }
        // Only the application context is kept, so the long-lived manager does not hold on to the
        // caller's context.
        val applied = context.applicationContext
        val config = DownloaderConfig()
        val holder = DatabaseHolder()
        // Opens the database file, creating it if needed, at schema version 1 with the default
        // cursor factory.
        holder.database = DatabaseOpenHelper(applied, "kdownloader.db", null, 1).writableDatabase
        val instance = DownloadManager(
            context = applied,
            databaseHolder = holder,
            downloaderConfig = config
        )
        this.instance = instance
        return instance
    }

    fun reportStatus(
        callback: CancellableContinuation<FileItem>,
        status: Int,
        request: DownloadRequest,
        item: FileItem
    ) {
        try {
            // Reports this request's downloaded and total bytes with the given status. Any
            // exception from resume is discarded, such as the IllegalStateException thrown when
            // the continuation was already resumed.
            callback.resume(
                item.copy(
                    downloadStatus = status,
                    downloadedBytes = request.downloaded,
                    size = request.total
                ),
                ThrowableIgnorer.zeroInstance
            )
        } catch (_: Exception) {
        }
    }

    fun reportTotals(
        callback: CancellableContinuation<FileItem>,
        requests: ArrayList<DownloadRequest>,
        status: Int,
        item: FileItem
    ) {
        try {
            // Sums over all requests. For 300 of 1000 and 200 of 500 bytes, downloadedBytes is 500
            // and size is 1500; an empty list gives 0 for both.
            callback.resume(
                item.copy(
                    downloadStatus = status,
                    downloadedBytes = requests.fold(0L) { acc, request ->
                        acc + request.downloaded
                    },
                    size = requests.fold(0L) { acc, request ->
                        acc + request.total
                    }
                ),
                ThrowableIgnorer.oneInstance
            )
        } catch (_: Exception) {
        }
    }
}
