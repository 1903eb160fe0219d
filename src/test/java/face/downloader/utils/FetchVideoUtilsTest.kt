/*
 * Runs FetchVideoUtils.fetchVideo end to end against a MockWebServer. Before each test, the
 * dispatcher maps exact request paths to canned replies, and NetworkConfig.siteOverride points at
 * the server, so the Facebook and Instagram links in the tests reach it. After each test, the
 * override is reset and the server shuts down. The fetch helper turns the callback API into a
 * returned pair by polling until a callback fires. Each test then checks either the models or the
 * error code for one kind of link.
 */
package face.downloader.utils

import androidx.test.core.app.ApplicationProvider
import face.downloader.vo.VideoHistoryModel
import media.extract.MediaInfoExtractorTest
import network.NetworkConfig
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FetchVideoUtilsTest {
    private val server = MockWebServer()

    @Before
    fun start() {
        server.dispatcher = object : Dispatcher() {
            // Paths match exactly, query included. Any other path gets a page with no media, which
            // is what the groups and profile links below receive.
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/watch/?v=42" -> MockResponse().setBody(MediaInfoExtractorTest.videoPage(server.url("/").toString()))
                "/api/v1/feed/reels_media/?reel_ids=77" -> MockResponse().setBody(REELS)
                "/p/abc/embed/?igsh=1" -> MockResponse().setBody(EMBED)
                "/p/private/" -> MockResponse().setBody("{\"items\":[],\"user\":{\"is_private\":true}}")
                "/p/gone/" -> MockResponse().setResponseCode(404)
                else -> MockResponse().setBody("<html><body><div>log in to see this</div></body></html>")
            }
        }
        server.start()
        // The override is global state, so stop resets it; otherwise later tests in the same
        // process would still aim at this server after it has shut down.
        NetworkConfig.siteOverride = server.url("/").toString()
    }

    @After
    fun stop() {
        NetworkConfig.siteOverride = ""
        server.shutdown()
    }

    /**
     * Returns the models or the error code, whichever callback fires; the other half stays null,
     * and both stay null if neither fires in time.
     */
    private fun fetch(url: String): Pair<List<VideoHistoryModel>?, Int?> {
        var models: List<VideoHistoryModel>? = null
        var code: Int? = null
        FetchVideoUtils.sharedInstance(ApplicationProvider.getApplicationContext()).fetchVideo(url, FetchVideoUtils.SOURCE_INPUT_URL,
            object : FetchVideoUtils.IDownloadFinishedCallback {
                override fun onDownloadFinished(arrayModels: List<VideoHistoryModel>) { models = arrayModels }
                override fun onDownloadFailed(errCode: Int) { code = errCode }
            })
        // Up to 100 rounds of 50 ms, about five seconds. Idling the main looper lets callbacks
        // posted to the main thread run, and the sleep gives time to work on other threads.
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            if (models != null || code != null) break
            Thread.sleep(50)
        }
        return models to code
    }

    @Test
    fun facebookLinkResolvesThroughTheSiteSettingIntoOneModelPerQuality() {
        val (models, _) = fetch("https://m.facebook.com/watch/?v=42")
        // videoPage lists hd before sd in its manifest, yet the models come out sd, hd, audio, so
        // index 1 is the hd one.
        assertEquals(listOf("sd", "hd", "audio"), models!!.map { it.quality })
        assertEquals(server.url("/hd.mp4").toString(), models[1].video_url)
        // Confirms that the Facebook link's path and query reached the local server unchanged.
        assertEquals("/watch/?v=42", server.takeRequest().path)
    }

    @Test
    fun pageWithoutMediaAsksForTheBrowsePage() {
        // The groups path falls through to the dispatcher's page with no media, for which the
        // expected code is 407.
        assertEquals(407, fetch("https://m.facebook.com/groups/1/").second)
    }

    @Test
    fun storyReelsGiveOneItemPerStoryWithItsPk() {
        val (models, _) = fetch("https://i.instagram.com/api/v1/feed/reels_media/?reel_ids=77")
        // One model per reel item, in item order, each carrying its item's pk.
        assertEquals(listOf("3001", "3002"), models!!.map { it.stories_item_pk })
        // The first item has video_versions and becomes MP4; the second has only image_versions2
        // and becomes an image whose URL is its first candidate.
        assertEquals(listOf(VideoHistoryModel.MEDIA_TYPE_MP4, VideoHistoryModel.MEDIA_TYPE_IMAGE), models.map { it.media_type })
        assertEquals(listOf("https://cdn.example/3001.mp4", "https://cdn.example/3002.jpg"), models.map { it.video_url })
    }

    @Test
    fun postEmbedPageGivesItsVideo() {
        val (models, _) = fetch("https://www.instagram.com/p/abc/embed/?igsh=1")
        assertEquals("https://cdn.example/abc.mp4?a=1&b=2", models!!.single().video_url)
    }

    @Test
    fun instagramErrorsAnswerTheirCodes() {
        // Each Instagram case has its own code: JSON marking the user private gives 406, an HTTP
        // 404 gives 405, and a login page with no media gives 408.
        assertEquals(406, fetch("https://www.instagram.com/p/private/").second)
        assertEquals(405, fetch("https://www.instagram.com/p/gone/").second)
        assertEquals(408, fetch("https://www.instagram.com/someone/").second)
    }

    companion object {
        /**
         * Raw strings keep the JSON and its escapes exactly as a server would send them, since
         * Kotlin does not process backslashes inside them.
         */
        const val REELS = """{"reels_media":[{"id":"77","items":[
            {"pk":"3001","video_versions":[{"url":"https://cdn.example/3001.mp4"}]},
            {"pk":"3002","image_versions2":{"candidates":[{"url":"https://cdn.example/3002.jpg"}]}}]}],"status":"ok"}"""
        const val EMBED = """<html><body><script>window.__data = {"video_url":"https:\/\/cdn.example\/abc.mp4?a=1\u0026b=2"};</script></body></html>"""
    }
}
