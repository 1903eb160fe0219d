package app.ui.handlers

import download.startDownload
import face.downloader.R
import face.downloader.models.DownloadItem
import face.downloader.models.FileItem
import face.downloader.models.Representation
import face.downloader.utils.downloader.FileType
import mappers.toHistoryEntity
import app.media.MediaFileUtils

internal suspend fun HomeViewModel.saveRepresentation(item: DownloadItem, representation: Representation) {
    if (repository.exists(item.title, representation.quality)) {
        setMessage(context.getString(R.string.download_exists))
        return
    }
    loadingState.postValue(true)
    val type = representation.type
    val fileNameWithoutExt = MediaFileUtils.generateFileName(type)
    val target = MediaFileUtils.getPublicFile(context, fileNameWithoutExt, type, true)
    val downloadUri = MediaFileUtils.downloadFile(representation.url, target).toString()
    val fallbackName = if (item.name.isBlank()) MediaFileUtils.sanitizeName(fileNameWithoutExt) else item.name
    // only videos get a separate audio file
    val audio = if (type != FileType.VIDEO) "" else MediaFileUtils.getCacheFilePath(context, MediaFileUtils.generateFileName(FileType.AUDIO))
    val fileItemObj = FileItem(
        uri = downloadUri,
        created = target,
        type = type,
        title = item.title,
        thumbUrl = item.thumbUrl,
        name = fallbackName,
        quality = representation.quality,
        url = representation.url,
        originUrl = item.originUrl,
        audio = audio
    )
    val rowId = repository.insert(fileItemObj.toHistoryEntity())
    if (rowId > -1L) {
        context.startDownload(fileItemObj)
    }
}
