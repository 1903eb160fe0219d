/*
 * Handles events for one request in a group of downloads whose files are merged once every
 * expected request has finished. State is kept in passed-in maps keyed by request id: progress
 * goes into sizeByKey and finished paths into pathsByKey. When pathsByKey holds as many entries as
 * expectedRequests, the paths of nameRequest and extraRequest become the item's path and
 * audioPath, and MergeManager merges them, with ItemUpdateCallback resuming the continuation
 * afterwards. Errors and cancels stop other requests through a download manager and resume with
 * group totals.
 */
package app.actions

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.download.DownloadRequest
import app.download.DownloadListener
import app.downloader.DownloadManager
import app.media.ActionThrottle
import kotlinx.coroutines.CancellableContinuation
import face.downloader.merge.MergeManager
import face.downloader.models.FileItem

class GroupDownloadListener(
    private val sizeByKey: LinkedHashMap<Int, Pair<Long, Long>>,
    private val startRequest: DownloadRequest,
    private val scheduler: ActionThrottle,
    private val completedRequests: ArrayList<DownloadRequest>,
    private val downloadManager: DownloadManager,
    private val skipRequest: DownloadRequest,
    private val retryManager: DownloadManager,
    private val pathsByKey: LinkedHashMap<Int, String>,
    private val pathRequest: DownloadRequest,
    private val rangeByKey: LinkedHashMap<Int, Pair<Long, Long>>,
    private val sharedThrottle: ActionThrottle,
    private val saveContext: android.content.Context,
    private val mergedItem: FileItem,
    private val completeContext: android.content.Context,
    private val completeItem: FileItem,
    private val failedRequests: ArrayList<DownloadRequest>,
    private val completeCallback: CancellableContinuation<FileItem>,
    private val errorContext: android.content.Context,
    private val errorItem: FileItem,
    private val expectedRequests: ArrayList<DownloadRequest>,
    private val errorCallback: CancellableContinuation<FileItem>,
    private val baseItem: FileItem,
    private val nameRequest: DownloadRequest,
    private val extraRequest: DownloadRequest,
    private val callbackContext: android.content.Context,
    private val callbackRequests: ArrayList<DownloadRequest>,
    private val finalCallback: CancellableContinuation<FileItem>
) : DownloadListener {
    /**
     * Start is ignored; the continuation is resumed from error, cancel or the merge result.
     */
    override fun onStart(req: DownloadRequest) {
    }

    override fun onError(req: DownloadRequest, error: String) {
        // Each request in failedRequests is cancelled through retryManager, except the one whose
        // id matches skipRequest.
        for (request in failedRequests) {
            if (request.id != skipRequest.id) {
                retryManager.cancel(request.id)
            }
        }
        if (ContextCompat.checkSelfPermission(errorContext, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            NotificationManagerCompat.from(errorContext).cancel("face.downloader", errorItem.notifyId)
        }
        // Totals are summed over expectedRequests and reported with status 0.
        AppComponents.reportTotals(errorCallback, expectedRequests, 0, errorItem)
    }

    override fun onCancel(req: DownloadRequest) {
        val iterator = completedRequests.iterator()
        while (iterator.hasNext()) {
            downloadManager.cancel(iterator.next().id)
        }
        if (ContextCompat.checkSelfPermission(completeContext, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            NotificationManagerCompat.from(completeContext).cancel("face.downloader", completeItem.notifyId)
        }
        // Cancel reports status 4 with totals from failedRequests rather than expectedRequests.
        AppComponents.reportTotals(completeCallback, failedRequests, 4, completeItem)
    }

    override fun onProgress(req: DownloadRequest, i: Int) {
        // Progress is stored under startRequest's id, not req's. If that id is 7 and req has 400
        // of 1000 bytes, entry 7 becomes (400, 1000), replacing any earlier value.
        sizeByKey[startRequest.id] = req.downloaded to req.total
        // One RecordRangeAction carries the whole map, so it holds every request's latest counts.
        scheduler.runThrottled(
            RecordRangeAction(
                sizeByKey = sizeByKey,
                throttle = sharedThrottle,
                appContext = saveContext,
                taskItem = mergedItem
            )
        )
    }

    override fun onSuccess(req: DownloadRequest, path: String) {
        // A second success for the same id overwrites its path without growing the map.
        pathsByKey[pathRequest.id] = path
        // With two expected requests, the first success leaves one entry and returns, and the
        // second makes two and starts the merge.
        if (pathsByKey.size == expectedRequests.size) {
            if (rangeByKey.isNotEmpty()) {
                // Reads each recorded range; the values are not used further.
                rangeByKey
                    .iterator()
                    .withIndex()
                    .forEach { (_, entry) -> entry.value.first }
            }
            val finalPathItem = if (pathsByKey.isEmpty()) {
                baseItem
            } else {
                // A missing path falls back to baseItem's path or audioPath.
                baseItem.copy(
                    path = pathsByKey[nameRequest.id] ?: baseItem.path,
                    audioPath = pathsByKey[extraRequest.id] ?: baseItem.audioPath
                )
            }
            // ItemUpdateCallback receives baseItem and callbackRequests, not the item carrying the
            // new paths.
            MergeManager.startMerge(
                context = callbackContext,
                item = finalPathItem,
                onResult = ItemUpdateCallback(
                    appContext = callbackContext,
                    requests = callbackRequests,
                    callback = finalCallback,
                    item = baseItem
                )
            )
        }
    }
}
