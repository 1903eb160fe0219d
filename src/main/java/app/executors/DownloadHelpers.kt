/*
 * Converts between the download list model and the stored history record, field by field in both
 * directions. The creation date is stored as text through the shared date format, and the media
 * type is stored as a file extension without its dot. For each of the three types, the round trip
 * yields the same type.
 */
package app.executors

import face.downloader.database.HistoryEntity
import face.downloader.models.FileItem
import face.downloader.utils.downloader.FileType

import java.util.Date

import utils.DateFormats

/**
 * Any new FileType needs a branch here, because the `when` must be exhaustive to yield a value.
 */
internal fun FileItem.toHistoryEntity(): HistoryEntity {
    return HistoryEntity(
        historyId = id,
        createTime = DateFormats.dateFormat.format(createTime),
        downloadStatus = downloadStatus,
        path = path,
        mediaType = when (type) {
            // Each extension loses its leading dot through `drop(1)`, so IMAGE is stored as "jpg".
            FileType.IMAGE -> ".jpg"
            FileType.VIDEO -> ".mp4"
            FileType.AUDIO -> ".mp3"
        }.drop(1),
        originUrl = originUrl,
        size = size,
        downloadedBytes = downloadedBytes,
        thumbUrl = thumbUrl,
        time = time,
        title = name,
        videoQuality = quality,
        videoUrl = url,
        audioUrl = audioUrl,
        audioPath = audioPath,
    )
}

/**
 * A null parse result becomes the current time. The type defaults to VIDEO for "mp4" and for any
 * unrecognised extension, while both "mp3" and "audio" map to AUDIO.
 */
internal fun HistoryEntity.toFileItem(): FileItem {
    return FileItem(
        id = historyId,
        createTime = DateFormats.dateFormat.parse(createTime) ?: Date(),
        downloadStatus = downloadStatus,
        path = path,
        type = when (mediaType) {
            "jpg" -> FileType.IMAGE
            "mp3", "audio" -> FileType.AUDIO
            else -> FileType.VIDEO
        },
        originUrl = originUrl,
        size = size,
        downloadedBytes = downloadedBytes,
        thumbUrl = thumbUrl,
        time = time,
        name = title,
        quality = videoQuality,
        url = videoUrl,
        audioUrl = audioUrl,
        audioPath = audioPath
    )
}
