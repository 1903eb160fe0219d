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
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/watch/?v=42" -> MockResponse().setBody(MediaInfoExtractorTest.videoPage(server.url("/").toString()))
                else -> MockResponse().setBody("<html><body><div>log in to see this</div></body></html>")
            }
        }
        server.start()
        NetworkConfig.siteOverride = server.url("/").toString()
    }

    @After
    fun stop() {
        NetworkConfig.siteOverride = ""
        server.shutdown()
    }

    private fun fetch(url: String): Pair<List<VideoHistoryModel>?, Int?> {
        var models: List<VideoHistoryModel>? = null
        var code: Int? = null
        FetchVideoUtils.sharedInstance(ApplicationProvider.getApplicationContext()).fetchVideo(url, FetchVideoUtils.SOURCE_INPUT_URL,
            object : FetchVideoUtils.IDownloadFinisheCallback {
                override fun onDownloadFinished(arrayModels: List<VideoHistoryModel>) { models = arrayModels }
                override fun onDownloadFailed(errCode: Int) { code = errCode }
            })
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
        assertEquals(listOf("sd", "hd", "audio"), models!!.map { it.quality })
        assertEquals(server.url("/hd.mp4").toString(), models[1].video_url)
        assertEquals("/watch/?v=42", server.takeRequest().path)
    }

    @Test
    fun pageWithoutMediaAsksForTheBrowsePage() {
        assertEquals(407, fetch("https://m.facebook.com/groups/1/").second)
    }
}
