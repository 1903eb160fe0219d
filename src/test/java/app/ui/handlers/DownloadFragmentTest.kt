/*
 * Runs DownloadFragment in a plain AppCompatActivity with a recording NavHostController and a
 * MockWebServer that answers every request with only a Content-Length header. Tests type, paste or
 * share a link, then feed the fragment the JSON a page scan would report through onInsertDownload
 * and onComplete, which opens the quality sheet. A chosen quality is checked two ways: by the
 * history row count for that page and quality, and by FileDownloadWorker work enqueued in a test
 * WorkManager whose executor never runs it.
 */
package app.ui.handlers

import android.Manifest
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.format.Formatter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.ui.click.NativeAdDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import face.downloader.R
import face.downloader.database.AppDatabase
import face.downloader.utils.downloader.FileDownloadWorker
import kotlin.concurrent.thread
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Named fragment so it takes the place of the fragment navigator. Graph destinations become plain
 * NavDestinations, and navigating only updates the back stack.
 */
@Navigator.Name("fragment")
class RecordingNavigator : Navigator<NavDestination>() {
    override fun createDestination() = NavDestination(this)
}

@RunWith(RobolectricTestRunner::class)
class DownloadFragmentTest {
    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Workers are enqueued but not run: the test checks that the download starts.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor { }.build())
        // Every response carries headers only: /hd.mp4 reports 2000000 bytes and any other path
        // 1000000, which the sheet shows as each quality's size.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setHeader("Content-Length", if (request.path == "/hd.mp4") "2000000" else "1000000")
        }
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Creates the fragment with shared_url in its arguments (null unless given) and commits it
     * synchronously. It then sets a NavHostController on the fragment's view so its navigation
     * calls resolve against nav_graph.
     */
    private fun start(sharedUrl: String? = null): Triple<AppCompatActivity, DownloadFragment, NavHostController> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val fragment = DownloadFragment().apply { arguments = Bundle().apply { putString("shared_url", sharedUrl) } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val navController = NavHostController(activity)
        navController.navigatorProvider.addNavigator(RecordingNavigator())
        navController.setGraph(R.navigation.nav_graph)
        Navigation.setViewNavController(fragment.requireView(), navController)
        return Triple(activity, fragment, navController)
    }

    /**
     * Types the text, presses the submit button and idles the main looper so the resulting toast,
     * page load or navigation has happened.
     */
    private fun submit(fragment: DownloadFragment, text: String) {
        fragment.binding.urlInput.setText(text)
        fragment.binding.button.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * An MPD-shaped manifest with two video representations: 720p pointing to /hd.mp4 and 360p to
     * /sd.mp4 on the local server.
     */
    private fun manifest() = """<MPD><Period><AdaptationSet>
        <Representation mimeType="video/mp4" FBQualityClass="hd" FBQualityLabel="720p"><BaseURL>${server.url("/hd.mp4")}</BaseURL></Representation>
        <Representation mimeType="video/mp4" FBQualityClass="sd" FBQualityLabel="360p"><BaseURL>${server.url("/sd.mp4")}</BaseURL></Representation>
        </AdaptationSet></Period></MPD>"""

    /**
     * Builds the page report as a JSON object with the manifest embedded and hands it to the
     * fragment. It then polls up to 50 times at 50 ms, about 2.5 seconds, until a
     * BottomSheetDialog is the latest dialog, and returns quietly if none appears.
     */
    private fun reportPage(fragment: DownloadFragment, pageUrl: String) {
        val json = org.json.JSONObject(mapOf("media_type" to "video", "title" to "Clip", "origin_url" to pageUrl, "dash_manifest" to manifest())).toString()
        fragment.onInsertDownload(json)
        fragment.onComplete()
        for (i in 0 until 50) {
            ShadowLooper.idleMainLooper()
            if (ShadowDialog.getLatestDialog() is BottomSheetDialog) break
            Thread.sleep(50)
        }
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 seconds, and returns quietly on timeout, leaving the
     * following assertion to report the failure.
     */
    private fun waitFor(check: () -> Boolean) {
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            if (check()) return
            Thread.sleep(50)
        }
    }

    private fun openChooser(fragment: DownloadFragment, pageUrl: String): RecyclerView {
        submit(fragment, pageUrl)
        reportPage(fragment, pageUrl)
        // The quality sheet's list; the idle lets it bind its rows before they are searched.
        val rows = (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<RecyclerView>(R.id.rvQuality)!!
        ShadowLooper.idleMainLooper()
        return rows
    }

    /**
     * Picks the one laid-out row whose quality text equals the label; single throws if none or
     * several match.
     */
    private fun row(rows: RecyclerView, label: String) = (0 until rows.childCount).map { rows.getChildAt(it) }
        .single { it.findViewById<TextView>(R.id.qualityText).text.toString() == label }

    /**
     * Counts history rows for the page and quality on a joined worker thread, so n is set before
     * it is returned.
     */
    private fun historyRows(pageUrl: String, quality: String): Int {
        var n = 0
        thread { n = AppDatabase.getDatabase(app).historyDao().count(pageUrl, quality) }.join()
        return n
    }

    @Test
    fun typedLinkShowsQualitiesWithSizesAndChoosingOneDownloads() {
        val (_, fragment, _) = start()
        val pageUrl = "https://videos.example.com/watch/42"
        val rows = openChooser(fragment, pageUrl)
        // Submitting a link loads it in the fragment's WebView, and the two representations give
        // two rows.
        assertEquals(pageUrl, shadowOf(fragment.binding.webView).lastLoadedUrl)
        assertEquals(2, rows.adapter!!.itemCount)
        val hd = row(rows, "720p")
        val hdSize = { hd.findViewById<TextView>(R.id.progressText).text.toString() }
        waitFor { hdSize().isNotEmpty() }
        // The size fills in asynchronously and must match the 2000000-byte Content-Length served
        // for /hd.mp4.
        assertEquals(Formatter.formatFileSize(app, 2000000), hdSize())

        hd.performClick()
        waitFor { historyRows(pageUrl, "720p") > 0 }
        assertEquals(1, historyRows(pageUrl, "720p"))
        // The executor never runs work, so the single enqueued FileDownloadWorker entry shows the
        // download was started without it actually running.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(FileDownloadWorker::class.java.name).get().size)
    }

    @Test
    fun choosingASavedQualityAgainOnlySaysItExists() {
        val (activity, fragment, _) = start()
        val pageUrl = "https://videos.example.com/watch/43"
        row(openChooser(fragment, pageUrl), "360p").performClick()
        waitFor { historyRows(pageUrl, "360p") > 0 }

        // Choosing the same page and quality again shows the download_exists snackbar and adds no
        // second history row.
        row(openChooser(fragment, pageUrl), "360p").performClick()
        val snackbar = { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() }
        waitFor { snackbar() != null }
        assertEquals(app.getString(R.string.download_exists), snackbar())
        assertEquals(1, historyRows(pageUrl, "360p"))
    }

    @Test
    fun pasteButtonTakesTheLinkFromTheClipboard() {
        val (_, fragment, _) = start()
        // The clip holds text around the link; pasting keeps only the URL, puts it in the input
        // and loads it.
        app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", "see https://videos.example.com/v/9"))
        fragment.binding.pasteButton.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("https://videos.example.com/v/9", fragment.binding.urlInput.text.toString())
        assertEquals("https://videos.example.com/v/9", shadowOf(fragment.binding.webView).lastLoadedUrl)
    }

    @Test
    fun blankAndInvalidLinksShowTheirMessages() {
        val (_, fragment, _) = start()
        // Blank input and a link broken by a space each produce their own toast, read right after
        // each submit.
        submit(fragment, "  ")
        assertEquals(app.getString(R.string.enter_download_url), ShadowToast.getTextOfLatestToast())
        submit(fragment, "see https://not a link")
        assertEquals(app.getString(R.string.invalid_download_url), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun facebookLinkOpensTheFacebookPage() {
        val (_, fragment, navController) = start()
        // A facebook.com link navigates to facebookFragment with the full link as the url argument
        // instead of loading it here.
        submit(fragment, "https://www.facebook.com/watch/?v=123")
        assertEquals(R.id.facebookFragment, navController.currentDestination?.id)
        assertEquals("https://www.facebook.com/watch/?v=123", navController.currentBackStackEntry?.arguments?.getString("url"))
    }

    @Test
    fun sharedLinkRunsTheSameFlow() {
        // A shared_url argument with text around the link is handled like a typed one once the
        // looper idles.
        val (_, fragment, _) = start("Look at this https://videos.example.com/v/7")
        ShadowLooper.idleMainLooper()
        assertEquals("https://videos.example.com/v/7", shadowOf(fragment.binding.webView).lastLoadedUrl)
        assertEquals("https://videos.example.com/v/7", fragment.binding.urlInput.text.toString())
    }

    @Test
    fun backOpensTheExitDialogWhoseButtonClosesTheApp() {
        val (activity, _, _) = start()
        // Back on the fragment shows a NativeAdDialog, and clicking its cancel view finishes the
        // activity.
        activity.onBackPressedDispatcher.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as NativeAdDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.cancel)!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
