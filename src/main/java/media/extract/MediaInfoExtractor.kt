/*
 * Turns a download item into a list of quality variants, either from the item's own DASH manifest
 * or by fetching its origin page and scanning the page's elements. On API level O and above,
 * manifest text goes through parseDashManifest, which reads the XML with Jsoup. Below O, the
 * page's sd and hd URLs and an audio URL are taken from script text instead. Whichever path
 * produces the result, the audio variant's size is then filled in with a separate content-length
 * lookup.
 */
package media.extract

import android.os.Build
import app.media.BuildVersion
import face.downloader.models.DownloadItem
import face.downloader.models.Representation
import face.downloader.utils.downloader.FileType
import java.util.regex.Pattern
import network.NetworkConfig
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import org.jsoup.Jsoup
import stringutil.firstMatch
import stringutil.jsonValue
import stringutil.stripAttribute
import stringutil.stripTag
import stringutil.unescape

/**
 * Extracts downloadable media variants from DASH manifests and media pages.
 */
object MediaInfoExtractor {

    /** Parses DASH MPD XML into quality variants. */
    @JvmStatic
    fun parseDashManifest(xml: String): ArrayList<Representation> {
        // Only the first MPD and its first Period are read; when either is missing, the empty list
        // is returned.
        val representations = ArrayList<Representation>()
        val doc = Jsoup.parse(xml)
        val mpd = doc.getElementsByTag("MPD").firstOrNull() ?: return representations
        val period = mpd.getElementsByTag("Period").firstOrNull() ?: return representations
        val adaptationSets = period.getElementsByTag("AdaptationSet")

        // Counts every added representation across all adaptation sets, audio included, so only
        // the first one added can be the default. If the first has FBDefaultQuality="1" it is the
        // default; a later one with "1" is not.
        var videoIndex = 0
        for (adaptationSet in adaptationSets) {
            val repElements = adaptationSet.getElementsByTag("Representation")
            for (repEl in repElements) {
                val mimeType = repEl.attr("mimeType")
                // Used when the FB attributes are blank: audio/mp4 becomes "audio" and every other
                // type "sd". Several unlabeled video representations therefore share the label
                // "sd" and collapse into one.
                val defaultQuality = if (mimeType == "audio/mp4") "audio" else "sd"
                val fbQualityClass = repEl.attr("FBQualityClass").ifBlank { defaultQuality }
                val fbQualityLabel = repEl.attr("FBQualityLabel").ifBlank { defaultQuality }
                val fbDefaultQuality = repEl.attr("FBDefaultQuality")
                val baseUrlEl = repEl.getElementsByTag("BaseURL").firstOrNull()
                val baseUrl = baseUrlEl?.text()
                    ?.replace("\\/", "/")
                    ?.replace("\\\"", "\"")
                    ?.replace("\\u0025", "%")
                    ?.replace("&amp;", "&")
                    ?.replace("\\u003C", "<")
                    ?: ""

                // A representation without a BaseURL is dropped and does not advance videoIndex.
                if (baseUrl.isNotBlank()) {
                    // A later representation with the same label replaces the earlier one.
                    val existing = representations.find { it.qualityLabel == fbQualityLabel }
                    if (existing != null) {
                        representations.remove(existing)
                    }
                    representations.add(
                        Representation(
                            qualityClass = fbQualityClass,
                            qualityLabel = fbQualityLabel,
                            isDefaultQuality = fbDefaultQuality == "1" && videoIndex == 0,
                            type = if (mimeType == "audio/mp4") FileType.AUDIO else FileType.VIDEO,
                            url = baseUrl,
                        )
                    )
                    videoIndex++
                }
            }
        }
        // A list of zero or one entries is returned in insertion order.
        if (representations.size > 1) {
            representations.sortWith(RepresentationComparator())
        }
        return representations
    }

    /** Resolves the media variants of an item, from its DASH manifest or by loading its page. */
    @JvmStatic
    fun resolveDownloadItem(item: DownloadItem): DownloadItem? {
        // The manifest path returns a copy of the item even when parsing yields an empty list.
        val result: DownloadItem? = if (item.dashManifest.isNotBlank() && BuildVersion.isAtLeast(Build.VERSION_CODES.O)) {
            parseDashManifest(item.dashManifest)
                .let { item.copy(urls = it) }
        } else {
            val allItems = ArrayList<DownloadItem>()
            // A GET on originUrl that carries the shared headers and the cookie for that URL.
            val request: Request = Request.Builder()
                .url(item.originUrl)
                .headers(NetworkConfig.headers.toHeaders())
                .header("Cookie", NetworkConfig.cookieFor(item.originUrl))
                .method("GET", null)
                .build()
            // Any exception, or a missing body, gives an empty page, so no element matches and the
            // result is null.
            val html: String = try {
                NetworkConfig.client.newCall(request).execute().use { response ->
                    response.body?.string() ?: ""
                }
            } catch (e: Exception) {
                ""
            }
            // On O and above, div elements are scanned, falling back to script elements when no
            // div has data-store or data-extra. Below O, script elements are used directly.
            val elements = (if (BuildVersion.isAtLeast(Build.VERSION_CODES.O)) "div" else "script")
                .let { Jsoup.parse(html).getElementsByTag(it) }
                .let { els ->
                    if (BuildVersion.isAtLeast(Build.VERSION_CODES.O)) {
                        if (els.any { it.hasAttr("data-store") || it.hasAttr("data-extra") }) els
                        else Jsoup.parse(html).getElementsByTag("script")
                    } else els
                }
            for (elem in elements) {
                val data = elem.data().unescape()
                // Manifest text comes first from data-extra, then from data-store, then, on O and
                // above, from the element's own data when it mentions dash_manifest.
                val dataExtra = when {
                    elem.hasAttr("data-extra") -> elem.attr("data-extra").unescape()
                    elem.hasAttr("data-store") -> elem.attr("data-store").unescape()
                    BuildVersion.isAtLeast(Build.VERSION_CODES.O) && data.contains("dash_manifest") -> data
                    else -> ""
                }
                // && binds tighter than ||. On O and above, an element is skipped when it has no
                // manifest text; below O, when its data lacks browser_native_sd_url.
                if (BuildVersion.isAtLeast(Build.VERSION_CODES.O) && dataExtra.isBlank() ||
                    !BuildVersion.isAtLeast(Build.VERSION_CODES.O) && !data.contains("browser_native_sd_url")
                ) {
                    continue
                }

                // Without the hashtag data the item keeps its own title, as it keeps its thumbnail.
                var title = item.title
                // The hashtag data is searched in the whole page, not in the current element.
                if (html.contains("hashtagInfoLoggedOut")) {
                    // Decodes \uXXXX escapes left in the caption text.
                    title = html.hashtagData()?.jsonValue("text")?.let {
                        Regex("\\\\u([0-9A-Fa-f]{4})").replace(it) { m ->
                            m.groupValues[1].toInt(16).toChar().toString()
                        }
                    } ?: item.title
                }

                // The thumbnail is the src of the element's first img; when it is blank, the
                // item's existing thumbUrl is kept.
                val thumbUrlElems = elem.getElementsByTag("img")
                val thumbUrl = thumbUrlElems.firstOrNull()?.attr("src") ?: ""
                val urls: ArrayList<Representation> = if (!BuildVersion.isAtLeast(Build.VERSION_CODES.O)) {
                    val urls = ArrayList<Representation>()
                    val sdUrl = data.jsonValue("browser_native_sd_url")
                    val hdUrl = data.jsonValue("browser_native_hd_url")
                    var audioUrl = ""
                    // No DOTALL flag is set, so a Representation that spans a line break does not
                    // match.
                    val matcher = Pattern.compile("<Representation(.*?)</Representation>").matcher(data)
                    val repList = ArrayList<String>()
                    while (matcher.find()) {
                        val text = matcher.group()
                        repList.add(text)
                    }
                    val items = ArrayList<String>()
                    for (item in repList) {
                        items.add(item.stripTag("Representation", ""))
                    }
                    for (item in items) {
                        // The first audio/mp4 representation supplies the audio URL, and the
                        // search stops there.
                        val mimeType = item.firstMatch("mimeType=\"(.*?)\"").stripAttribute("mimeType=\"")
                        if (mimeType == "audio/mp4") {
                            audioUrl = item.firstMatch("<BaseURL>(.*?)</BaseURL>").stripTag("BaseURL", ">")
                            break
                        }
                    }
                    // Entries are added in the order sd, hd, audio, and this list is not sorted.
                    // Only sd is marked as the default, and any blank URL is left out.
                    if (sdUrl.isNotBlank()) {
                        urls.add(
                            Representation(
                                qualityClass = "sd", qualityLabel = "sd", isDefaultQuality = true,
                                type = FileType.VIDEO, url = sdUrl
                            )
                        )
                    }
                    if (hdUrl.isNotBlank()) {
                        urls.add(
                            Representation(
                                qualityClass = "hd", qualityLabel = "hd",
                                type = FileType.VIDEO, url = hdUrl
                            )
                        )
                    }
                    if (audioUrl.isNotBlank()) {
                        urls.add(
                            Representation(
                                qualityClass = "audio", qualityLabel = "audio",
                                type = FileType.AUDIO, url = audioUrl
                            )
                        )
                    }
                    urls
                } else {
                    // The text chosen above (data-extra, data-store or the script data) is parsed
                    // as an MPD.
                    parseDashManifest(dataExtra)
                }

                allItems.add(
                    item.copy(
                        title = title,
                        thumbUrl = if (thumbUrl.isBlank()) {
                            item.thumbUrl
                        } else {
                            thumbUrl
                        },
                        urls = urls,
                    )
                )
                // Only the first element that passes the checks yields an item, so allItems holds
                // at most one entry.
                break
            }

            // Null when no element qualified.
            allItems.firstOrNull()
        }

        // Applies to both paths. When an audio representation exists, its size is set from a
        // content-length request on its URL.
        result?.audioRepresent?.let { it.size = NetworkConfig.contentLengthOrNull(it.url) }
        return result
    }
}

/** The page text from the logged-out hashtag data on, or null when the page has none. */
private fun String.hashtagData(): String? = substringAfter("hashtagInfoLoggedOut", "").ifEmpty { null }
