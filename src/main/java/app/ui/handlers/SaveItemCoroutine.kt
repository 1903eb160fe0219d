/*
 * Saves one chosen representation of a download item. It first rejects a duplicate by origin URL
 * and quality label, then creates a target media URI and download id, records a history row, and
 * starts the download only if that insert succeeded. The loading flag wraps everything after the
 * duplicate check.
 */
package app.ui.handlers

import app.actions.DownloadTasks
import app.executors.toHistoryEntity
import face.downloader.R
import face.downloader.models.DownloadItem
import face.downloader.models.FileItem
import face.downloader.models.Representation
import face.downloader.utils.downloader.FileType
import app.media.MediaFileUtils
import data.HistoryRepository
import viewmodel.BaseViewModel

internal suspend fun BaseViewModel.saveRepresentation(item: DownloadItem, representation: Representation) {
    val repository = HistoryRepository(context)
    // A duplicate ends here with a message, before loading is turned on.
    if (repository.exists(item.originUrl, representation.qualityLabel)) {
        setMessage(context.getString(R.string.download_exists))
        return
    }
    setLoading(true)
    val type = representation.type
    val fileNameWithoutExt = MediaFileUtils.generateFileName(type)
    val target = MediaFileUtils.createMediaUri(context, fileNameWithoutExt, type, true)
    val downloadUri = MediaFileUtils.downloadId(representation.url, target).toString()
    // A title that is empty or only whitespace falls back to the sanitized generated name.
    val fallbackName = if (item.title.isBlank()) MediaFileUtils.sanitizeName(fileNameWithoutExt) else item.title
    // only videos get a separate audio file
    val audio = if (type != FileType.VIDEO) "" else MediaFileUtils.getCacheFilePath(context, MediaFileUtils.generateFileName(FileType.AUDIO))
    val fileItemObj = FileItem(
        id = downloadUri,
        path = target,
        type = type,
        thumbUrl = item.thumbUrl,
        name = fallbackName,
        quality = representation.qualityLabel,
        url = representation.url,
        originUrl = item.originUrl,
        audioUrl = item.audioUrl,
        audioPath = audio
    )
    val rowId = repository.insert(fileItemObj.toHistoryEntity())
    // Any row id of zero or more starts the download; -1 skips it silently.
    if (rowId > -1L) {
        DownloadTasks.startDownload(context, fileItemObj)
    }
    setLoading(false)
}
