/*
 * Describes one quality or audio variant with its URL and optional size.
 */
package face.downloader.models

import face.downloader.utils.downloader.FileType

data class Representation(
    val qualityClass: String,
    val qualityLabel: String = "",
    val isDefaultQuality: Boolean = false,
    val type: FileType,
    val url: String
) {
    /**
     * Body property, so equals, hashCode and copy ignore it.
     */
    var size: Long? = null

    fun buildKey(): String = "$qualityClass$url"
}
