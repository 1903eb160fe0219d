package app.actions

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.facebook.d_2
import core.ObjectHolder
import coroutines.core.CoroutineLauncher
import face.downloader.models.FileItem
import face.downloader.models.extensions.ContextExtensions
import face.downloader.utils.downloader.FileDownloadWorker
import files.FileExistenceChecker
import face.downloader.merge.MergeManager
import app.download.CancelJob
import app.download.DownloadRequest
import scopes.LaunchScope
import status.DownloadStatus
import tasks.DownloadTask
import text.MessageFormatter

object DownloadTasks {

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun cancelDownload(context: Context, file: FileItem) {
        // The casts below assume a fixed component layout. Any other shape throws
        // ClassCastException.
        val component = context.downloadComponents()
        val notificationId: Int = file.notifyId
        val downloader = component.second as ObjectHolder
        val requests = downloader.second as HashMap<Int, DownloadRequest>
        val request = requests[notificationId]

        // An already-cancelled request is not cancelled again, but it is still removed below.
        if (request != null) {
            val status = request.status
            val cancelled = DownloadStatus.CANCELLED
            if (status != cancelled) {
                val manager = downloader.first as d_2
                // Only a paused request has its file deleted and is released here.
                if (request.status == DownloadStatus.PAUSED) {
                    FileExistenceChecker.deleteIfExists(request.file)
                    request.release()
                }
                // Status is set before the job is cancelled and the listener is called, so both
                // see CANCELLED.
                request.status = cancelled
                request.job.cancel(null)
                val listener = request.listener
                if (listener != null) {
                    listener.onStatusChanged(request, "Cancelled")
                }
                val cancelJob = CancelJob(manager, request, null)
                CoroutineLauncher.launch(manager.e_3 as LaunchScope, null, null, cancelJob, 3)
            }
        }
        // Runs whether or not a request was found, so the map entry and any merge for this file
        // are always cleared.
        requests.remove(notificationId)
        MergeManager.cancelMerge(file.id)
    }

    @JvmStatic
    fun startDownload(context: Context, file: FileItem) {
        val extensions = ContextExtensions
        // Without a network nothing is enqueued, and the user only sees a toast.
        if (!extensions.isNetworkAvailable(context)) {
            extensions.showToast(context, 2131951692)
            return
        }
        val builder = OneTimeWorkRequest.Builder(FileDownloadWorker::class.java)
        // WorkManager caps the size of input Data, so very large field values can make building
        // the request fail.
        val dataBuilder = Data.Builder()
        dataBuilder.d("key_file_id", file.id)
        dataBuilder.c(file.createTime.getTime(), "key_file_create_time")
        val finished = file.downloadStatus
        val values = dataBuilder.a
        values.put("key_file_finished", finished)
        dataBuilder.d("key_file_path", file.path)
        dataBuilder.d("key_file_type", file.type.name)
        dataBuilder.d("key_file_origin", file.originUrl)
        dataBuilder.c(file.size, "key_file_size")
        dataBuilder.c(file.downloadedBytes, "key_file_downloaded")
        dataBuilder.d("key_file_thumb", file.thumbUrl)
        val time = file.time
        values.put("key_file_time", time)
        dataBuilder.d("key_file_name", file.name)
        dataBuilder.d("key_file_quality", file.quality)
        dataBuilder.d("key_file_url", file.url)
        dataBuilder.d("key_audio_url", file.audioUrl)
        dataBuilder.d("key_audio_path", file.audioPath)
        val request = builder.f(dataBuilder.a()).b()
        // REPLACE cancels any unfinished work under the same unique name. Restarting a file with
        // the same notifyId therefore replaces its earlier worker.
        WorkManager.a(context)
            .d(MessageFormatter.format(file.notifyId, "FileDownloadWorker_"), ExistingWorkPolicy.REPLACE, request)
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun cancelByTag(context: Context, tag: String) {
        val component = context.downloadComponents()
        val downloader = (component.first as d_2).f as ObjectHolder

        val map = downloader.first as LinkedHashMap<Any?, DownloadTask>
        val canceledMap = LinkedHashMap<Any?, Any?>()

        // Matches are collected first and removed afterwards, because removing inside this loop
        // would throw ConcurrentModificationException.
        for ((key, task) in map) {
            if (task.tag == tag) {
                canceledMap[key] = task
            }
        }
        for (entry in canceledMap.entries) {
            // Tasks are only removed from the map. Nothing here cancels them.
            map.remove(entry.key)
        }
    }
}
