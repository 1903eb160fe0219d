/*
 * Runs one file download as a coroutine WorkManager job in the foreground. doWork rebuilds a
 * FileItem from input data keys and rejects blank or malformed URLs and blank paths. For a flagged
 * item whose stored path no longer exists, it creates a new media target and saves it to history.
 * It then posts an ongoing low-priority notification and enqueues either a video-plus-audio pair
 * with group listeners or a single request. It suspends until a listener resumes it with the
 * finished FileItem, records that item in history, and reports failure when its size is -1.
 */
package face.downloader.utils.downloader

import android.content.Context
import android.util.Patterns
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import app.download.DownloadRequest
import app.actions.AppComponents
import app.actions.DownloadResultListener
import app.actions.GroupDownloadListener
import face.downloader.R
import face.downloader.database.AppDatabase
import face.downloader.models.FileItem
import history.updateHistory
import java.util.Date
import kotlinx.coroutines.suspendCancellableCoroutine
import app.executors.toHistoryEntity
import storage.FileExistenceChecker
import app.media.ActionThrottle
import app.media.DownloadNotifications
import app.media.MediaFileUtils

class FileDownloadWorker(private val context: Context, workerParameters: WorkerParameters) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        val id = inputData.getString("key_file_id") ?: ""
        // A missing creation time defaults to the moment the work runs.
        val createTime = inputData.getLong("key_file_create_time", System.currentTimeMillis())
        // Declared var because a copy with a new path may replace it below. The type key must hold
        // an exact FileType name, since valueOf throws otherwise.
        var fileItem = FileItem(
            id,
            Date(createTime),

            inputData.getInt("key_file_finished", 0),
            inputData.getString("key_file_path") ?: "",
            FileType.valueOf(inputData.getString("key_file_type") ?: ""),

            inputData.getString("key_file_origin") ?: "",
            inputData.getLong("key_file_size", 0),
            inputData.getLong("key_file_downloaded", 0),
            inputData.getString("key_file_thumb") ?: "",
            inputData.getInt("key_file_time", 0),
            inputData.getString("key_file_name") ?: "",
            inputData.getString("key_file_quality") ?: "",
            inputData.getString("key_file_url") ?: "",
            inputData.getString("key_audio_url") ?: "",
            inputData.getString("key_audio_path") ?: ""
        )

        // matches() requires the whole URL to fit WEB_URL, not just a part of it. This check
        // returns before any notification or foreground start.
        if (fileItem.url.isBlank() || !Patterns.WEB_URL.matcher(fileItem.url).matches() || fileItem.path.isBlank()) {
            return Result.failure()
        }


        // Only items with one of these flags get their stored path checked.
        if (fileItem.isDownloaded || fileItem.isFileMissing) {
            val path = fileItem.path
            // Any exception from the checker counts as a missing file, so a new target is created.
            val exists = try {
                FileExistenceChecker(context).exists(path)
            } catch (e: Exception) {
                false
            }
            if (!exists) {
                // The extension depends only on the type, so name "clip" with VIDEO gives
                // "clip.mp4". The when covers all three FileType values, so it needs no else.
                val nameWithExtension = fileItem.name + when (fileItem.type) {
                    FileType.IMAGE -> ".jpg"
                    FileType.VIDEO -> ".mp4"
                    FileType.AUDIO -> ".mp3"
                }
                
                // The copy replaces fileItem, so the download and the history row both use the new
                // path. The row is saved before the download starts.
                fileItem.copy(path = MediaFileUtils.createMediaUri(context, nameWithExtension, fileItem.type, true)).let {
                    fileItem = it
                    AppDatabase.getDatabase(context).historyDao().save(fileItem.toHistoryEntity())
                }
            }
        }

        // The channel is created before the notification that posts to it is built.
        DownloadNotifications.createChannel(context)
        val builder = NotificationCompat.Builder(context, "face.downloader.download_file_worker")
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(context.getString(R.string.text_downloading_file))
            .setAutoCancel(true)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSound(null)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setContentIntent(DownloadNotifications.createContentIntent(context))
        val notification = builder.build()
        // The data-sync service type is passed only from Android Q on; older versions get 0.
        setForeground(ForegroundInfo(100, notification, if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC else 0))

        // The two-stream path applies only to a VIDEO with a non-blank audio URL. Any other item
        // goes through the single-request branch.
        val downloadedItem = if (fileItem.type == FileType.VIDEO && fileItem.audioUrl.isNotBlank()) {
            // Nothing in this block resumes cont; the enqueued listeners must resume it with the
            // finished item.
            suspendCancellableCoroutine<FileItem> { cont ->
                val manager = AppComponents.downloadManager(context)
                val requests = arrayListOf<DownloadRequest>()
                // Both requests are tagged with the item's id and use priority 0.
                val video = manager.newRequest(fileItem.url, fileItem.path).apply { headers = AppComponents.headersFor(fileItem.url); tag = fileItem.id; priority = 0 }.build()
                requests += video
                val audio = manager.newRequest(fileItem.audioUrl, fileItem.audioPath).apply { headers = AppComponents.headersFor(fileItem.audioUrl); tag = fileItem.id; priority = 0 }.build()
                requests += audio

                // This throttle and both maps are shared by the two listeners, so each sees state
                // the other updates. Each listener also gets its own throttle.
                val throttle = ActionThrottle()
                val progress = LinkedHashMap<Int, Pair<Long, Long>>()
                val paths = LinkedHashMap<Int, String>()

                requests.forEach { req ->
                    val throttleFor = ActionThrottle()
                    val cb = GroupDownloadListener(
                        progress,
                        req,
                        throttleFor,
                        requests,
                        manager,
                        req,
                        manager,
                        paths,
                        req,
                        progress,
                        throttle,
                        context,
                        fileItem,
                        context,
                        fileItem,
                        requests,
                        cont,
                        context,
                        fileItem,
                        requests,
                        cont,
                        fileItem,
                        video,
                        audio,
                        context,
                        requests,
                        cont
                    )
                    // Each request is enqueued with its own listener, and both are enqueued inside
                    // the suspending block.
                    manager.enqueue(req, cb)
                }
            }
        } else {
            suspendCancellableCoroutine<FileItem> { cont ->
                val manager = AppComponents.downloadManager(context)
                val req = manager.newRequest(fileItem.url, fileItem.path).apply { headers = AppComponents.headersFor(fileItem.url); tag = fileItem.id; priority = 0 }.build()
                val throttle = ActionThrottle()
                // The single listener holds the same cont, which resumes the worker when it
                // completes.
                val cb = DownloadResultListener(throttle, context, fileItem, context, fileItem, req, cont, context, fileItem, req, cont, fileItem, context, req, cont)
                manager.enqueue(req, cb)
            }
        }

        // History is updated with whatever item the listener returned, whether the download
        // succeeded or failed.
        updateHistory(context, downloadedItem)
        // Only a size of exactly -1 means failure; a size of 0, for example, still returns
        // success.
        return if (downloadedItem.size != -1L) {
            Result.success()
        } else {
            Result.failure()
        }
    }
}
