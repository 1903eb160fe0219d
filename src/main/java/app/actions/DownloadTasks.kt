/*
 * Starts and cancels file downloads. startDownload stops with a toast when there is no network;
 * otherwise it copies a FileItem's fields into WorkManager input data and enqueues a one-time
 * FileDownloadWorker as unique work named after the file's notifyId. cancelDownload and
 * cancelByTag go through AppComponents.downloadManager, and cancelDownload also cancels the file's
 * merge by id.
 */
package app.actions

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import face.downloader.R
import face.downloader.models.FileItem
import face.downloader.models.extensions.ContextExtensions
import face.downloader.utils.downloader.FileDownloadWorker
import face.downloader.merge.MergeManager

object DownloadTasks {

    @JvmStatic
    fun cancelDownload(context: Context, file: FileItem) {
        // The engine ignores an unknown id, so the merge for this file is always cleared as well.
        AppComponents.downloadManager(context).cancel(file.notifyId)
        // Keyed by file.id, unlike the download cancel above, which uses notifyId.
        MergeManager.cancelMerge(file.id)
    }

    @JvmStatic
    fun startDownload(context: Context, file: FileItem) {
        // Without a network nothing is enqueued, and the call returns right after the toast.
        if (!ContextExtensions.isNetworkAvailable(context)) {
            ContextExtensions.showToast(context, R.string.no_internet_connection)
            return
        }
        val builder = OneTimeWorkRequest.Builder(FileDownloadWorker::class.java)
        val dataBuilder = Data.Builder()
        dataBuilder.putString("key_file_id", file.id)
        dataBuilder.putLong("key_file_create_time", file.createTime.getTime())
        val finished = file.downloadStatus
        dataBuilder.putInt("key_file_finished", finished)
        dataBuilder.putString("key_file_path", file.path)
        dataBuilder.putString("key_file_type", file.type.name)
        dataBuilder.putString("key_file_origin", file.originUrl)
        dataBuilder.putLong("key_file_size", file.size)
        dataBuilder.putLong("key_file_downloaded", file.downloadedBytes)
        dataBuilder.putString("key_file_thumb", file.thumbUrl)
        val time = file.time
        dataBuilder.putInt("key_file_time", time)
        dataBuilder.putString("key_file_name", file.name)
        dataBuilder.putString("key_file_quality", file.quality)
        dataBuilder.putString("key_file_url", file.url)
        dataBuilder.putString("key_audio_url", file.audioUrl)
        dataBuilder.putString("key_audio_path", file.audioPath)
        val request = builder.setInputData(dataBuilder.build()).build()
        // With ExistingWorkPolicy.REPLACE, unfinished work under the same name is cancelled and
        // this request takes its place. A file with notifyId 42 always uses the name
        // FileDownloadWorker_42, so restarting it never queues a second worker.
        WorkManager.getInstance(context)
            .enqueueUniqueWork("FileDownloadWorker_${file.notifyId}", ExistingWorkPolicy.REPLACE, request)
    }

    @JvmStatic
    fun cancelByTag(context: Context, tag: String) {
        // Cancels by a tag string instead of a numeric id; no merge is cancelled on this path.
        AppComponents.downloadManager(context).cancel(tag)
    }
}
