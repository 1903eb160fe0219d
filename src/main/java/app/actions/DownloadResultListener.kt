/*
 * Turns the events of one download request into a single resume of a waiting continuation and
 * keeps its notification in step. Each outcome has its own context, item, request and continuation
 * from the constructor, and the reported byte counts come from those stored requests rather than
 * from the request passed in. Progress never reaches the continuation; it is handed to a throttle
 * as a ProgressAction.
 */
package app.actions

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.download.DownloadRequest
import app.download.DownloadListener
import app.media.ActionThrottle
import app.media.DownloadNotifications
import app.media.MediaFileUtils
import face.downloader.models.FileItem
import kotlinx.coroutines.CancellableContinuation

class DownloadResultListener(
    private val throttle: ActionThrottle,
    private val appContext: android.content.Context,
    private val taskItem: FileItem,
    private val notifyContext: android.content.Context,
    private val completedItem: FileItem,
    private val completedRequest: DownloadRequest,
    private val completedCallback: CancellableContinuation<FileItem>,
    private val errorContext: android.content.Context,
    private val errorItem: FileItem,
    private val errorRequest: DownloadRequest,
    private val errorCallback: CancellableContinuation<FileItem>,
    private val savedItem: FileItem,
    private val saveContext: android.content.Context,
    private val saveRequest: DownloadRequest,
    private val saveCallback: CancellableContinuation<FileItem>
) : DownloadListener {
    /**
     * Start resumes nothing; only success, cancel and error do.
     */
    override fun onStart(req: DownloadRequest) {
    }

    override fun onSuccess(req: DownloadRequest, path: String) {
        // A blank path, such as one made only of whitespace, keeps savedItem's own path; any other
        // value replaces it.
        val updatedItem = if (path.isBlank()) savedItem else savedItem.copy(path = path)
        // The old notification is cancelled by id before the completion notice is posted, and the
        // media scan uses the updated path.
        DownloadNotifications.cancelNotification(saveContext, savedItem.notifyId)
        DownloadNotifications.notifyDownloadComplete(saveContext, updatedItem, true)
        MediaFileUtils.scanMediaFile(saveContext, updatedItem.path, updatedItem.type)
        AppComponents.reportStatus(saveCallback, 1, saveRequest, updatedItem)
    }

    override fun onCancel(req: DownloadRequest) {
        // The notification is cancelled only when POST_NOTIFICATIONS is granted, but the
        // continuation is resumed with status 4 either way.
        if (ContextCompat.checkSelfPermission(notifyContext, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            NotificationManagerCompat.from(notifyContext).cancel("face.downloader", completedItem.notifyId)
        }
        AppComponents.reportStatus(completedCallback, 4, completedRequest, completedItem)
    }

    override fun onError(req: DownloadRequest, error: String) {
        // This follows the same steps as onCancel but uses status 0 and the error-side item,
        // request and continuation; the error text is not used.
        if (ContextCompat.checkSelfPermission(errorContext, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            NotificationManagerCompat.from(errorContext).cancel("face.downloader", errorItem.notifyId)
        }
        AppComponents.reportStatus(errorCallback, 0, errorRequest, errorItem)
    }

    override fun onProgress(req: DownloadRequest, i: Int) {
        // Live byte counts from req and the percentage i are passed to runThrottled instead of
        // being shown directly.
        throttle.runThrottled(
            ProgressAction(
                context = appContext,
                taskItem = taskItem,
                current = req.downloaded,
                total = req.total,
                progress = i
            )
        )
    }
}
