package face.downloader.ui.facebook

import app.media.UrlUtils

/** One kind of page the app can take media from, with the URL parts that name it. */
class InfoExtractor(val displayName: String, val urlPatterns: List<String>) {
    companion object {
        val extractors = listOf(
            InfoExtractor("Facebook Video", listOf("/videos/", "/reel/", "video.php", "/watch/?v=", "/watch?v=")),
            InfoExtractor("Facebook Story", UrlUtils.storiesPath),
            InfoExtractor("Facebook Photo", UrlUtils.photoPaths),
        )

        fun getForGroup(filter: (InfoExtractor) -> Boolean): List<InfoExtractor> = extractors.filter(filter)
    }
}
