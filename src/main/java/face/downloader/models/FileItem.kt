package face.downloader.models

import android.net.Uri
import face.downloader.utils.downloader.FileType
import java.io.File
import java.io.Serializable
import java.util.Date
import utils.CountFormatter
import app.media.MediaFileUtils

data class FileItem(
    val id: String = "",
    val createTime: Date = Date(System.currentTimeMillis()),
    val downloadStatus: Int = 0,
    val path: String,
    val type: FileType = FileType.VIDEO,
    val originUrl: String = "",
    val size: Long = 0L,
    val downloadedBytes: Long = 0L,
    val thumbUrl: String = "",
    val time: Int = 0,
    val name: String = "",
    val quality: String = "",
    val url: String = "",
    val audioUrl: String = "",
    val audioPath: String = ""
) : Serializable {

    /**
     * These are body properties, so equals, hashCode and toString ignore them. Every construction
     * or copy() calls downloadId again for both url/path pairs.
     */
    val notifyId = MediaFileUtils.downloadId(url, path)
    val notifyIdAudio = MediaFileUtils.downloadId(audioUrl, audioPath)
    val file: File
        get() = File(path)
    val progress: Int
        get() = CountFormatter.percent(downloadedBytes, size)
    val uri: Uri
        get() = Uri.parse(path)

    /**
     * Status 1 means downloaded (is_download_finished) and 3 that the downloaded file is gone; any
     * other value is neither.
     */
    val isDownloaded: Boolean
        get() = downloadStatus == 1

    val isFileMissing: Boolean
        get() = downloadStatus == 3
}
