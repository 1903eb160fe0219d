/*
 * Runs when a merge finishes: posts the completion notification and resumes the continuation with
 * the group's byte totals.
 */
package app.actions

import app.download.DownloadRequest
import app.media.DownloadNotifications
import face.downloader.models.FileItem
import kotlinx.coroutines.CancellableContinuation

class ItemUpdateCallback(
    private val appContext: android.content.Context,
    private val requests: ArrayList<DownloadRequest>,
    item: FileItem,
    private val callback: CancellableContinuation<FileItem>
) : (FileItem) -> Unit {
    override fun invoke(item: FileItem) {
        DownloadNotifications.notifyDownloadComplete(appContext, item, true)
        // The status is chosen from the merged item's size before reportTotals replaces it: a size
        // of -1 gives 2, and 0 or more gives 1.
        AppComponents.reportTotals(
            callback,
            requests,
            if (item.size > -1L) 1 else 2,
            item
        )
    }
}
