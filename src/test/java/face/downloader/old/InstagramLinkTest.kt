/*
 * Feeds Instagram links to MainActivity as shared text and follows what the app does with each. A
 * story link needs a login, a story answer without its user fails the check, and a private account
 * shows a dialog that opens the web page. A MockWebServer answers the app's requests in place of
 * Instagram by mapping request paths to canned replies, and NetworkConfig.siteOverride points the
 * app at it during each test. Work crosses threads, so waitFor repeatedly advances the main looper
 * and sleeps until a condition holds.
 */
package face.downloader.old

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import face.downloader.MainActivity
import face.downloader.R
import face.downloader.activity.InsLoginWebActivity
import face.downloader.activity.WebActivity
import face.downloader.utils.FetchVideoUtilsTest
import face.downloader.utils.GlobalSetting
import face.downloader.utils.SpUtils
import face.downloader.viewmodel.DbViewModel
import face.downloader.vo.VideoHistoryModel
import network.NetworkConfig
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class InstagramLinkTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = MockWebServer()
    private val story = "https://www.instagram.com/stories/someone/3001/"

    @Before
    fun setUp() {
        // The manifest's FirebaseInitProvider does this on a device; Robolectric starts no providers.
        FirebaseApp.initializeApp(app)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Starting with no Instagram cookie makes a story link ask for a login. The failed-check
        // test sets a cookie itself to skip that step.
        GlobalSetting.COOKIE_INS = ""
        server.dispatcher = object : Dispatcher() {
            // Paths are matched exactly. The story page with ?__a=1 returns user id 77, and the
            // reels feed for reel 77 returns the REELS fixture with its CDN host pointed at this
            // server. /3001.mp4 returns a short body as the video, and the private embed answers
            // with an empty, private account. Every other path gets a 404.
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/stories/someone/3001/?__a=1" -> MockResponse().setBody("{\"user\":{\"id\":\"77\"}}")
                "/api/v1/feed/reels_media/?reel_ids=77" -> MockResponse().setBody(FetchVideoUtilsTest.REELS.replace("https://cdn.example/", server.url("/").toString()))
                "/3001.mp4" -> MockResponse().setBody("video")
                "/p/private/embed/?" -> MockResponse().setBody("{\"items\":[],\"user\":{\"is_private\":true}}")
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start()
        // Pointing siteOverride at the server's root sends the app's requests here, and tearDown
        // clears it again.
        NetworkConfig.siteOverride = server.url("/").toString()
    }

    @After
    fun tearDown() {
        NetworkConfig.siteOverride = ""
        server.shutdown()
    }

    /**
     * The link arrives as the EXTRA_TEXT of an ACTION_SEND Intent, the same way text shared into
     * the app would.
     */
    private fun start(url: String): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, url)).setup().get()

    /**
     * Polls up to 100 times, each round advancing the main looper by 50 ms and sleeping 50 ms. It
     * returns silently on timeout, so the assertions after it report the failure.
     */
    private fun waitFor(check: () -> Boolean) {
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            if (check()) return
            Thread.sleep(50)
        }
    }

    /** The story link waits for a login: after 1.5 s the tip shows; its button opens the login for request 256. */
    private fun openLogin(activity: MainActivity): Intent {
        // Advancing 1.5 s of looper time lets the delayed tip popup appear before its login button
        // is clicked.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.tv_login).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(InsLoginWebActivity::class.java.name, started.intent.component!!.className)
        assertEquals(256, started.requestCode)
        return started.intent
    }

    @Test
    fun storyLinkAsksForTheLoginAndWithItsCookieDownloadsTheStoryItem() {
        val activity = start(story)
        // receiveResult delivers the login's answer to the request it was started for, carrying
        // the cookie extra the login screen sets.
        shadowOf(activity).receiveResult(openLogin(activity), Activity.RESULT_OK, Intent().putExtra("cookie", "sessionid=1"))

        // The returned cookie is expected to be saved through SpUtils.
        assertEquals("sessionid=1", SpUtils.getInsCookie(app))
        // The download service starts only after the story has been resolved, so its start is
        // awaited first.
        waitFor { shadowOf(app).peekNextStartedService() != null }
        // FileDownloader runs in this process through its service, which Robolectric does not start by itself.
        Robolectric.buildService(com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService::class.java,
            shadowOf(app).nextStartedService).create().startCommand(0, 1)
        var row: VideoHistoryModel? = null
        // Searches all rows for the one whose origin_url is this story link and waits until that
        // row is marked finished.
        waitFor {
            row = DbViewModel.sharedInstance().findAll<VideoHistoryModel>("select * from VideoHistoryModel", VideoHistoryModel::class.java)
                .firstOrNull { it.origin_url == story }
            row?.is_download_finished == 1
        }
        // stories_item_pk is expected to hold the story item's id, which matches the 3001 in the
        // link.
        assertEquals("3001", row!!.stories_item_pk)
        assertEquals(1, row!!.is_download_finished)
    }

    @Test
    fun backFromTheLoginWithoutACookieExplainsWhy() {
        val activity = start("https://www.instagram.com/stories/someone/3002/")
        // A RESULT_OK with no data Intent means no cookie came back, and the app is expected to
        // explain this in a dialog with a got-it button.
        shadowOf(activity).receiveResult(openLogin(activity), Activity.RESULT_OK, null)

        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_got_it))
    }

    @Test
    fun storyAnswerWithoutItsUserEndsTheCheckAsFailed() {
        GlobalSetting.COOKIE_INS = "sessionid=1"
        // With a cookie already set the check starts at once. Its story page request, for 3003,
        // has no mapping and gets a 404, so no user id is found.
        val activity = start("https://www.instagram.com/stories/someone/3003/")
        waitFor { ShadowToast.getTextOfLatestToast() != null }

        assertEquals(activity.getString(R.string.analysis_fail), ShadowToast.getTextOfLatestToast())
        // An empty szChkingUrl shows that the check has ended and no link is still being checked.
        assertEquals("", activity.mFragmentUrl.szChkingUrl)
    }

    @Test
    fun privateAccountShowsItsDialogWhoseButtonOpensTheWebPage() {
        // The private post's embed answer reports is_private, which is expected to bring up the
        // alert dialog.
        val activity = start("https://www.instagram.com/p/private/")
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }

        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the button's click handler start WebActivity before the started Intent is
        // read.
        ShadowLooper.idleMainLooper()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("instagram", web.getStringExtra("title"))
    }
}
