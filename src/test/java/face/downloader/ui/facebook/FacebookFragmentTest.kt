/*
 * Robolectric tests for FacebookFragment hosted in a bare AppCompatActivity: the fragment's
 * processVideo and processStory entry points get JSON payloads, and the tests check the quality
 * chooser dialog, the stored history row and the toasts and snackbars shown. A MockWebServer
 * serves the video page, which MediaInfoExtractorTest builds, and the story image. WorkManager
 * test mode runs the download work in-process. Each chooser test waits for the dialog, lays out
 * its RecyclerView so rows exist, clicks one, then polls tbl_history in AppDatabase until the
 * expected row appears. setUp sets the fragment's currentUrl to a Facebook page because the tests
 * below expect processing to answer only on such pages.
 */
package face.downloader.ui.facebook

import android.Manifest
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import app.ui.click.RepresentationAdapter
import face.downloader.R
import face.downloader.database.AppDatabase
import media.extract.MediaInfoExtractorTest
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FacebookFragmentTest {
    private val server = MockWebServer()
    private lateinit var fragment: FacebookFragment
    /**
     * 20,480 bytes in a repeating pattern, so a truncated or shifted copy fails the byte
     * comparison.
     */
    private val image = ByteArray(20_480) { (it % 251).toByte() }

    @Before
    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/video" -> MockResponse().setBody(MediaInfoExtractorTest.videoPage(server.url("/").toString()))
                "/story.jpg" -> MockResponse().setBody(Buffer().write(image))
                else -> MockResponse().setBody("media")
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // Replaces WorkManager with the synchronous test implementation before any download work
        // is queued.
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext())
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val activity = controller.get()
        // Set before the fragment is added, so its views inflate with the app theme.
        activity.setTheme(R.style.AppTheme)
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The fragment reads its start page from the "url" argument.
        fragment = FacebookFragment().apply { arguments = bundleOf("url" to "https://m.facebook.com/watch") }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Create came first so the fragment could be added with commitNow. This brings both
        // activity and fragment to resumed.
        controller.start().resume()
        // The page's client reports the page it loaded; the bridge answers Facebook's pages only.
        fragment.viewModel.currentUrl.value = "https://m.facebook.com/watch"
    }

    @After
    fun stop() = server.shutdown()

    /** Idles the main looper until the quality chooser shows, and returns its list. */
    private fun chooser(): RecyclerView {
        // Gives up after 250 rounds of idling plus a 20 ms sleep, about 5 s, with an
        // AssertionError.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rvQuality)?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no quality chooser")
    }

    @Test
    fun videoPageOpensChooserInOrderAndChoiceDownloadsWithAudio() {
        fragment.processVideo("""{"origin_url":"${server.url("/video")}","media_type":"video","is_live":false,"is_story":false}""")
        val list = chooser()
        val adapter = list.adapter as RepresentationAdapter
        // The chooser lists qualities in the order sd, hd, audio.
        assertEquals(listOf("sd", "hd", "audio"), adapter.currentList.map { it.qualityClass })

        // RecyclerView creates view holders only during layout, so without measure and layout
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        // Picking "sd" must store both the sd video URL and the audio URL.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val db = AppDatabase.getInstance(ApplicationProvider.getApplicationContext()).openHelper.readableDatabase
        var row = listOf<String>()
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            db.query("SELECT video_url, audio_url FROM tbl_history").use { c ->
                if (c.moveToFirst()) row = listOf(c.getString(0), c.getString(1))
            }
            if (row.isNotEmpty()) return@repeat
            Thread.sleep(20)
        }
        assertEquals(listOf(server.url("/sd.mp4").toString(), server.url("/audio.mp4").toString()), row)
    }

    @Test
    fun storyImageOpensChooserAndChoiceDownloadsIt() {
        // The worker takes only web addresses, so the story names the server by its IP.
        val imageUrl = "http://127.0.0.1:${server.port}/story.jpg"
        fragment.processStory("""{"media_type":"image","thumb_url":"$imageUrl"}""")
        val list = chooser()
        val adapter = list.adapter as RepresentationAdapter
        assertEquals(listOf(fragment.getString(R.string.best_quality)), adapter.currentList.map { it.qualityLabel })
        assertEquals(imageUrl, adapter.currentList.single().url)

        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val db = AppDatabase.getInstance(ApplicationProvider.getApplicationContext()).openHelper.readableDatabase
        var row: Triple<Int, Long, String>? = null
        // Up to 500 rounds of about 20 ms each; the loop stops as soon as is_download_finished
        // reads 1.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            db.query("SELECT is_download_finished, size, local_file_path FROM tbl_history WHERE video_url = ?", arrayOf(imageUrl)).use { c ->
                row = if (c.moveToFirst()) Triple(c.getInt(0), c.getLong(1), c.getString(2)) else null
            }
            if (row?.first == 1) break
            Thread.sleep(20)
        }
        // The stored size must equal the full image length.
        assertEquals(1 to image.size.toLong(), row!!.first to row!!.second)
        // local_file_path holds a content URI, so the file is read back through the content
        // resolver.
        val saved = fragment.requireContext().contentResolver.openFileDescriptor(Uri.parse(row!!.third), "r")!!
        assertArrayEquals(image, ParcelFileDescriptor.AutoCloseInputStream(saved).use { it.readBytes() })
    }

    @Test
    fun downloadButtonShowsOnMediaPagesOnly() {
        fragment.viewModel.currentUrl.value = "https://m.facebook.com/stories/123/456"
        // A stories URL counts as a media page, so the download button is visible.
        assertTrue(fragment.binding.fab.visibility == android.view.View.VISIBLE)
        fragment.viewModel.currentUrl.value = "https://m.facebook.com/home.php"
        // A feed page is not a media page, so the button is hidden.
        assertFalse(fragment.binding.fab.visibility == android.view.View.VISIBLE)
    }

    @Test
    fun liveVideoShowsItsMessage() {
        // A third-party page the tab was led to gets no answer from the bridge.
        fragment.viewModel.currentUrl.value = "https://www.example.com/watch"
        // A live video on a non-Facebook page must produce no toast at all.
        fragment.processVideo("""{"origin_url":"${server.url("/video")}","media_type":"video","is_live":true}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, ShadowToast.getTextOfLatestToast())

        fragment.viewModel.currentUrl.value = "https://m.facebook.com/watch"
        fragment.processVideo("""{"origin_url":"${server.url("/video")}","media_type":"video","is_live":true}""")
        shadowOf(Looper.getMainLooper()).idle()
        // The same payload on a Facebook page gets the live-not-supported toast.
        assertEquals(fragment.getString(R.string.fetching_live_videos_not_supported), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pageWithoutVideoShowsItsMessage() {
        // A null origin_url means no video was found, which is reported in a snackbar rather than
        // a toast.
        fragment.processVideo("""{"origin_url":null,"media_type":"video","is_live":false}""")
        shadowOf(Looper.getMainLooper()).idle()
        val text = fragment.requireView().findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(fragment.getString(R.string.not_a_video), text.text.toString())
    }
}
