/*
 * Robolectric tests drive MainActivity end to end: each test starts it, by plain launch, by
 * clipboard content or by a shared link, then checks its views, started activities, toasts and
 * database rows. Network reads go to a MockWebServer that NetworkConfig.siteOverride points at,
 * and setUp must set that override before any activity starts. Downloads and history are observed
 * only through DbViewModel rows, which waitFor polls while idling the main looper. Timing comes
 * from alternating virtual looper time and real sleeps, because background work runs on real
 * threads.
 */
package face.downloader.old

import android.Manifest
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import face.downloader.MainActivity
import face.downloader.R
import face.downloader.activity.HistoryActivity
import face.downloader.activity.WebActivity
import face.downloader.fragment.FacebookFragment
import face.downloader.utils.SpUtils
import face.downloader.viewmodel.DbViewModel
import face.downloader.vo.ResolveFailModel
import face.downloader.vo.VideoHistoryModel
import network.NetworkConfig
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OldMainActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = MockWebServer()

    @Before
    fun setUp() {
        // The manifest's FirebaseInitProvider does this on a device; Robolectric starts no providers.
        FirebaseApp.initializeApp(app)
        // Granted before any activity starts, so MainActivity can run downloads without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Only two watch paths carry a video page: v=1 gives one quality, v=3 gives three. Any
        // other path gets a page with no data-store, which the tests treat as a page without
        // media.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/watch/?v=1" -> MockResponse().setBody(page("sd"))
                "/watch/?v=3" -> MockResponse().setBody(page("hd", "sd", "audio"))
                else -> MockResponse().setBody("<html><body><div>log in</div></body></html>")
            }
        }
        server.start()
        // Set after start(), because server.url needs the port that start() picks.
        NetworkConfig.siteOverride = server.url("/").toString()
    }

    @After
    fun tearDown() {
        // Reset so a later test class does not inherit this test's server address.
        NetworkConfig.siteOverride = ""
        server.shutdown()
    }

    /** A video page: its DASH manifest, one representation per quality, in a div's data-store. */
    private fun page(vararg qualities: String): String {
        // Each quality becomes one Representation whose BaseURL points back at this server, for
        // example "hd" gives /hd.mp4. "audio" alone gets an audio MIME type.
        val reps = qualities.joinToString("") { q ->
            val mime = if (q == "audio") "audio/mp4" else "video/mp4"
            "<Representation mimeType=\"$mime\" FBQualityClass=\"$q\" FBQualityLabel=\"$q\"><BaseURL>${server.url("/$q.mp4")}</BaseURL></Representation>"
        }
        val manifest = "<MPD><Period><AdaptationSet>$reps</AdaptationSet></Period></MPD>"
        // The manifest goes into JSON, then into an HTML attribute. The & is escaped first;
        // escaping it after the others would turn &quot; into &amp;quot;.
        val store = org.json.JSONObject(mapOf("dash_manifest" to manifest)).toString()
            .replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")
        return "<html><body><div data-store=\"$store\"></div></body></html>"
    }

    private fun start(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * Polls at most 100 times, each time advancing the main looper 50 ms and sleeping 50 ms, so it
     * waits about 10 s at most. On timeout it returns silently and leaves the failure to the next
     * assertion.
     */
    private fun waitFor(check: () -> Boolean) {
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            if (check()) return
            Thread.sleep(50)
        }
    }

    /**
     * Collects the text of every TextView under the view, depth first. Other leaf views add
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Reads every history row and returns the first whose origin_url matches, or null while none
     * exists yet.
     */
    private fun row(url: String) =
        DbViewModel.sharedInstance().findAll<VideoHistoryModel>("select * from VideoHistoryModel", VideoHistoryModel::class.java)
            .firstOrNull { it.origin_url == url }

    private fun copy(text: String) =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", text))

    @Test
    fun showsItsDownloadAndBrowsePagesAndTheStoredBadge() {
        // Stored before the activity starts, so the badge must be read from preferences when the
        // activity is created.
        SpUtils.setBadgeCount(2)
        val activity = start()
        assertEquals(listOf("DOWNLOAD", "BROWSE"), texts(activity.magic_indicator))
        assertEquals("2", activity.tv_badge.text.toString())
    }

    @Test
    fun facebookLinkOnTheClipboardIsResolvedAndDownloaded() {
        val url = "https://m.facebook.com/watch/?v=1"
        copy(url)
        val activity = start()
        // The row appears once the link is resolved, before the file itself is fetched.
        waitFor { row(url) != null }
        // FileDownloader runs in this process through its service, which Robolectric does not start by itself.
        Robolectric.buildService(com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService::class.java,
            shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // A value of 1 means the service finished the file download from the mock server.
        waitFor { row(url)?.is_download_finished == 1 }

        assertEquals(1, row(url)!!.is_download_finished)
        // Page v=1 offers only "sd", so that is the only URL that can be stored.
        assertEquals(server.url("/sd.mp4").toString(), row(url)!!.video_url)
        assertEquals(url, activity.mFragmentUrl.mArrayDatas.single().origin_url)
    }

    @Test
    fun sharedLinkWithSeveralQualitiesOpensTheQualityPopupAndATapDownloads() {
        val url = "https://m.facebook.com/watch/?v=3"
        start(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, url))
        // Page v=3 has more than one quality, so the activity asks the user to choose in a popup
        // rather than downloading at once.
        waitFor { shadowOf(app).latestPopupWindow != null }
        val items = shadowOf(app).latestPopupWindow.contentView.findViewById<ListView>(R.id.lv_items)
        // One item for each of hd, sd and audio.
        assertEquals(3, items.adapter.count)
        // No history row exists until a quality is tapped.
        assertEquals(null, row(url))

        // Tapping the item at position 1 is expected to store the hd URL.
        items.adapter.getView(1, null, items).findViewById<View>(R.id.ll_container).performClick()
        waitFor { row(url) != null }
        assertEquals(server.url("/hd.mp4").toString(), row(url)!!.video_url)
    }

    @Test
    fun unsupportedLinkShowsItsMessageAndIsRecorded() {
        val activity = start()
        // The typed link is checked, not the one on the clipboard.
        copy("https://example.com/video/2")
        // The clipboard holds a different unsupported URL, so the recorded URL shows which of the
        // two was checked.
        activity.mFragmentUrl.et_url.setText("https://example.com/video/1")
        activity.mFragmentUrl.btn_download.performClick()

        assertEquals("This link is not supported", ShadowToast.getTextOfLatestToast())
        // The failure row is written off the main thread, hence the wait.
        waitFor { DbViewModel.sharedInstance().isExistResolveFailUrl("https://example.com/video/1") }
        val failed = DbViewModel.sharedInstance().findAll<ResolveFailModel>("select * from ResolveFailModel", ResolveFailModel::class.java)
            .first { it.url == "https://example.com/video/1" }
        assertEquals(2, failed.type)
    }

    @Test
    fun pageWithoutMediaIsOpenedInTheBrowsePage() {
        // A group link hits the server's fallback page with no data-store, so no media is found.
        val url = "https://m.facebook.com/groups/1/"
        start(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, url)).let { activity ->
            waitFor { activity.vp_pager.currentItem == 1 }
            assertEquals(url, shadowOf((activity.mArrayFragments[1] as FacebookFragment).webview).lastLoadedUrl)
        }
    }

    @Test
    fun historyIconOpensHistoryAndClearsTheBadge() {
        SpUtils.setBadgeCount(3)
        // The controller is kept so the test can later drive the activity through stop and
        // restart.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        activity.img_history.performClick()

        assertEquals(HistoryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(View.INVISIBLE, activity.tv_badge.visibility)
        assertEquals(0, SpUtils.getBadgeCount())
        // Back from history, the download page it detached is attached again.
        ShadowLooper.idleMainLooper()
        // After the looper runs, opening history has detached the download page.
        assertTrue(activity.mFragmentDownload.isDetached)
        // The full pause to resume round trip stands for coming back from HistoryActivity.
        controller.pause().stop().restart().start().resume()
        ShadowLooper.idleMainLooper()
        assertFalse(activity.mFragmentDownload.isDetached)
    }

    @Test
    fun menuTogglesTheDrawerAndItsRowsOpenTheirPages() {
        val activity = start()
        activity.ll_menu.performClick()
        // Opening the drawer also shows the dimming overlay that the next assertion checks.
        assertTrue(activity.drawerlayout.isMenuVisible)
        assertEquals(View.VISIBLE, activity.ll_container_alpha.visibility)
        // A press on the privacy row that the drawer takes over (cancelled) toggles nothing 10 s later.
        val type = SpUtils.getDownloadType()
        val privacy = activity.findViewById<View>(R.id.ll_privacy_policy)
        // A DOWN followed by CANCEL is what a view gets when a parent intercepts the gesture. No
        // click may result.
        privacy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        privacy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
        // Ten seconds of virtual time let any delayed action run, so the assertions below would
        // catch one.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(type, SpUtils.getDownloadType())
        assertTrue(activity.drawerlayout.isMenuVisible)

        // A real click does act: it closes the drawer and opens WebActivity.
        activity.findViewById<View>(R.id.ll_privacy_policy).performClick()
        assertFalse(activity.drawerlayout.isMenuVisible)
        assertEquals(WebActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun backOnBrowseReturnsToDownload() {
        val activity = start()
        activity.vp_pager.currentItem = 1
        // Back on page 1 must switch to page 0 instead of finishing the activity.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(0, activity.vp_pager.currentItem)
        assertFalse(activity.isFinishing)
    }
}
