/*
 * Describes one downloadable item, exposing the first audio representation's size and URL.
 */
package face.downloader.models

import android.os.Build
import face.downloader.utils.downloader.FileType
import app.media.BuildVersion

data class DownloadItem(
    val title: String = "",
    val thumbUrl: String = "",
    val originUrl: String,
    val dashManifest: String = "",
    val urls: List<Representation> = emptyList(),
) {
    /**
     * Set once at construction; null without an AUDIO entry or when the version check fails,
     * making audioUrl empty.
     */
    val audioRepresent = urls.firstOrNull { it.type == FileType.AUDIO && BuildVersion.isAtLeast(Build.VERSION_CODES.O) }
    val audioSize: Long?
        get() = audioRepresent?.size
    val audioUrl: String
        get() = audioRepresent?.url ?: ""
}
