/*
 * Checks MediaInfoExtractor.resolveDownloadItem on pages served by a local MockWebServer. A page
 * whose div data-store holds an escaped DASH manifest yields sd, hd and audio URLs, the thumbnail
 * and the audio size, and a page without one yields null. The companion's videoPage builds that
 * page from a base URL and is also served by FetchVideoUtilsTest.
 */
package media.extract

import face.downloader.models.DownloadItem
import face.downloader.utils.downloader.FileType
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaInfoExtractorTest {
    private val server = MockWebServer()

    @Before
    fun start() {
        server.dispatcher = object : Dispatcher() {
            // /audio.mp4 answers with only a Content-Length header, and the expected audioSize of
            // 1234 comes from that header.
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/video" -> MockResponse().setBody(videoPage(server.url("/").toString()))
                "/audio.mp4" -> MockResponse().setHeader("Content-Length", "1234")
                else -> MockResponse().setBody("<html><body><div>no video</div></body></html>")
            }
        }
        server.start()
    }

    @After
    fun stop() = server.shutdown()

    @Test
    fun pageDataStoreGivesSdHdAudioInOrder() {
        val item = MediaInfoExtractor.resolveDownloadItem(DownloadItem(title = "Clip", originUrl = server.url("/video").toString()))!!
        // The manifest lists hd before sd, but sd carries FBDefaultQuality, and the expected order
        // is sd, hd, audio.
        assertEquals(listOf("sd", "hd", "audio"), item.urls.map { it.qualityClass })
        // The page has no hashtag data, so the item keeps its title.
        assertEquals("Clip", item.title)
        // The type follows each representation's mimeType: video/mp4 twice, then audio/mp4.
        assertEquals(listOf(FileType.VIDEO, FileType.VIDEO, FileType.AUDIO), item.urls.map { it.type })
        // Each BaseURL is an absolute URL on this server, built from the base passed to videoPage.
        assertEquals(server.url("/hd.mp4").toString(), item.urls[1].url)
        // The thumbnail comes from the img inside the data-store div.
        assertEquals(server.url("/thumb.jpg").toString(), item.thumbUrl)
        assertEquals(1234L, item.audioSize)
    }

    @Test
    fun pageWithoutVideoGivesNull() {
        assertNull(MediaInfoExtractor.resolveDownloadItem(DownloadItem(originUrl = server.url("/text").toString())))
    }

    companion object {
        /** A mobile video page: the DASH manifest sits JSON-escaped in a div's data-store. */
        fun videoPage(base: String): String {
            val b = base.replace("/", "\\/")
            val manifest = "\\u003CMPD xmlns=\\\"urn:mpeg:dash:schema:mpd:2011\\\">\\u003CPeriod>" +
                "\\u003CAdaptationSet>" +
                "\\u003CRepresentation mimeType=\\\"video/mp4\\\" FBQualityClass=\\\"hd\\\" FBQualityLabel=\\\"720p\\\">\\u003CBaseURL>${b}hd.mp4\\u003C\\/BaseURL>\\u003C\\/Representation>" +
                "\\u003CRepresentation mimeType=\\\"video/mp4\\\" FBQualityClass=\\\"sd\\\" FBQualityLabel=\\\"360p\\\" FBDefaultQuality=\\\"1\\\">\\u003CBaseURL>${b}sd.mp4\\u003C\\/BaseURL>\\u003C\\/Representation>" +
                "\\u003C\\/AdaptationSet>\\u003CAdaptationSet>" +
                "\\u003CRepresentation mimeType=\\\"audio/mp4\\\">\\u003CBaseURL>${b}audio.mp4\\u003C\\/BaseURL>\\u003C\\/Representation>" +
                "\\u003C\\/AdaptationSet>\\u003C\\/Period>\\u003C\\/MPD>"
            // The JSON is then HTML-escaped for the attribute, & first, so the &quot; entities
            // made from quotes are not escaped a second time.
            val store = "{\"type\":\"video\",\"dash_manifest\":\"$manifest\"}".replace("&", "&amp;").replace("\"", "&quot;")
            // The thumbnail URL is left unescaped because it sits in a plain img src, not inside
            // the JSON.
            return "<html><body><div data-store=\"$store\"><img src=\"${base}thumb.jpg\"></div></body></html>"
        }
    }
}
