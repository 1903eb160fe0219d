/*
 * Exercises the download history screen under Robolectric, using rows saved through DbViewModel,
 * downloads served by a MockWebServer and run by FileDownloader, and the more menu's delete,
 * rename, copy and share actions. Each test starts with empty VideoHistoryModel and
 * SystemParamModel tables. Helpers save rows, create files in Utility.getDir(), launch the
 * activity and read the RecyclerView after forcing a layout. Downloads finish on other threads, so
 * tests wait by advancing the main looper and polling the database or the row status in a loop.
 */
package face.downloader.activity

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.liulishuo.filedownloader.services.FileDownloadService
import face.downloader.R
import face.downloader.utils.Utility
import face.downloader.viewmodel.DbViewModel
import face.downloader.vo.NotificationModel
import face.downloader.vo.VideoHistoryModel
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Rows are saved and checked through this instance, and the tests expect the activity to read
     * the same rows.
     */
    private val db = DbViewModel.sharedInstance()
    private val server = MockWebServer()

    @Before
    fun clear() {
        // Clearing both tables stops rows and counters from carrying over between tests. The
        // download test relies on this, since it expects the success counter to be exactly 1.
        db.execNonQuery("delete from VideoHistoryModel")
        db.execNonQuery("delete from SystemParamModel")
    }

    @After
    fun stop() = server.shutdown()

    /**
     * Saves a finished MP4 row titled "title <id> #tag" whose origin_url ends in the id, so list
     * and clipboard assertions can be written from the id alone. path stays empty when no file is
     * wanted, and several paths can be joined with commas.
     */
    private fun row(id: String, time: String, path: String = "") = VideoHistoryModel().apply {
        history_id = id
        create_time = time
        title = "title $id #tag"
        origin_url = "https://www.facebook.com/watch/?v=$id"
        media_type = VideoHistoryModel.MEDIA_TYPE_MP4
        is_download_finished = 1
        local_file_path = path
        db.saveOrUpdate(this)
    }

    /**
     * Writes a small text file into the download directory so that a row can point at a real file.
     */
    private fun file(name: String) = File(Utility.getDir(), name).apply { writeText("video") }

    /**
     * The optional model goes in as the videoHistory extra, which the download tests use to make
     * the screen start a download. Without it, the screen only lists the stored rows.
     */
    private fun start(extra: VideoHistoryModel? = null): HistoryActivity {
        val intent = Intent(context, HistoryActivity::class.java)
        if (extra != null) intent.putExtra("videoHistory", extra)
        return Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()
    }

    /** The titles the list shows, top to bottom. */
    private fun HistoryActivity.titles(): List<String> {
        // Runs pending main-thread work, such as list loads and adapter updates, before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        val list = findViewById<RecyclerView>(R.id.rv_history)
        // Robolectric does not lay views out on its own, so the list is measured and laid out at
        // 1000 by 3000 pixels to make it create child views. Only rows that fit in that height are
        // returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
    }

    /**
     * Reads each visible row's status text after titles() has run the looper and laid out the
     * list.
     */
    private fun HistoryActivity.statuses(): List<String> {
        titles()
        val list = findViewById<RecyclerView>(R.id.rv_history)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_status).text.toString() }
    }

    /**
     * Clicks the more button of the visible row at index and returns the popup's view, whose items
     * the menu tests then click.
     */
    private fun HistoryActivity.openMenu(index: Int): View {
        titles()
        findViewById<RecyclerView>(R.id.rv_history).getChildAt(index).findViewById<View>(R.id.img_more).performClick()
        return mFragmentDownload.mPopupMenuMore.mView
    }

    @Test
    fun listsTheStoredRowsNewestFirst() {
        // b is an hour after a, and c is a day before both, so newest first gives b, a, c.
        row("a", "2026-12-16 10:00:00")
        row("b", "2026-12-16 11:00:00")
        row("c", "2026-12-15 09:00:00")

        assertEquals(listOf("title b #tag", "title a #tag", "title c #tag"), start().titles())
    }

    /**
     * Starts the screen with the model to download from the local server (several models: one row of
     * a post's files); the row as stored once finished.
     */
    private fun download(vararg models: VideoHistoryModel): Pair<HistoryActivity, VideoHistoryModel?> {
        // FileDownloader asks twice (a trial connection, then the download).
        server.dispatcher = object : Dispatcher() {
            // Every request gets the same 4096 bytes, which is the length the MP4 test later
            // checks on disk.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(Buffer().write(ByteArray(4096) { 7 }))
        }
        server.start()
        // Model i gets the path /media<i> on the local server, so each of a post's files has its
        // own URL.
        models.forEachIndexed { i, model -> model.video_url = server.url("/media$i").toString() }

        // A single model is passed as the start extra. With several, singleOrNull gives null and
        // the models go to insertAndDownloadJpg instead, as one row.
        val activity = start(models.singleOrNull())
        if (models.size > 1) activity.mFragmentDownload.insertAndDownloadJpg(models.toList())
        // FileDownloader runs in this process through its service, which Robolectric does not start by itself.
        val started = shadowOf(context).nextStartedService
        // startCommand(0, 1) passes no flags and start id 1 to the freshly created service.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService::class.java, started).create().startCommand(0, 1)
        var stored: VideoHistoryModel? = null
        // Waits up to 200 rounds, each of 50 ms of looper time plus 50 ms of real sleep, for the
        // latest row to be marked finished. On timeout, the last row read is returned as it is and
        // the assertions report the failure.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            stored = db.queryLastestVideoHistory()
            if (stored?.is_download_finished == 1) break
            Thread.sleep(50)
        }
        return activity to stored
    }

    @Test
    fun downloadsTheGivenVideoAndTheRowEndsFinished() {
        val (activity, stored) = download(VideoHistoryModel().apply {
            title = "clip"
            origin_url = "https://www.facebook.com/watch/?v=9"
            media_type = VideoHistoryModel.MEDIA_TYPE_MP4
        })

        assertEquals(1, stored!!.is_download_finished)
        assertEquals(4096L, File(stored.local_file_path).length())
        assertTrue(stored.local_file_path.endsWith(".mp4"))
        // The counter starts from nothing after clear(), so one finished download leaves it at 1.
        assertEquals(1, db.getIntParamValue(DbViewModel.PN_SUCCESS_DOWNLOAD_TIMES))
        assertTrue(shadowOf(context).broadcastIntents.any { it.action == "ACTION_REFRESH_BADGE" })
        assertEquals(listOf("clip"), activity.titles())
        // The finished notification asks the old main screen to play the row.
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(stored.notify_id)
        val params = shadowOf(notification.contentIntent).savedIntent.getSerializableExtra("params") as NotificationModel
        assertEquals(NotificationModel.ACTION_PLAY_VIDEO, params.action)
        assertEquals(stored.history_id, (params.objParam as VideoHistoryModel).history_id)
    }

    @Test
    fun aSinglePhotoIsSavedAsAnImage() {
        val (_, stored) = download(VideoHistoryModel().apply {
            title = "photo"
            origin_url = "https://www.instagram.com/p/1/"
            media_type = VideoHistoryModel.MEDIA_TYPE_IMAGE
        })

        assertEquals(1, stored!!.is_download_finished)
        // The image media type makes the saved file end in .jpg rather than .mp4.
        assertTrue(stored.local_file_path.endsWith(".jpg"))
    }

    @Test
    fun aPostsVideoKeepsItsVideoFileBesideItsImage() {
        val (_, stored) = download(
            VideoHistoryModel().apply { media_type = VideoHistoryModel.MEDIA_TYPE_IMAGE; is_multiply_media = true },
            VideoHistoryModel().apply { media_type = VideoHistoryModel.MEDIA_TYPE_MP4; is_multiply_media = true },
        )

        assertEquals(1, stored!!.is_download_finished)
        // local_file_path holds the post's files joined by commas in model order. Taking the last
        // four characters of each gives the extensions, image first and video second.
        assertEquals(listOf(".jpg", ".mp4"), stored.local_file_path.split(",").map { it.takeLast(4) })
    }

    @Test
    fun aFailedDownloadLeavesTheRowUnfinished() {
        // The only queued answer is a 404, so the download fails on its first request.
        server.enqueue(MockResponse().setResponseCode(404))
        server.start()
        val model = VideoHistoryModel().apply {
            title = "gone"
            video_url = server.url("/gone.mp4").toString()
        }

        val activity = start(model)
        // The service is started by hand as in download(), but here the loop below watches the
        // row's status text instead of the database.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService::class.java, shadowOf(context).nextStartedService).create().startCommand(0, 1)
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Stops once the server has seen a request and the single row shows the not-finished
            // status.
            if (server.requestCount > 0 && activity.statuses() == listOf(activity.getString(R.string.history_not_finished))) break
            Thread.sleep(50)
        }

        assertEquals(listOf(activity.getString(R.string.history_not_finished)), activity.statuses())
        // A failed download must neither mark the row finished nor ask for a badge refresh.
        assertEquals(0, db.queryLastestVideoHistory().is_download_finished)
        assertFalse(shadowOf(context).broadcastIntents.any { it.action == "ACTION_REFRESH_BADGE" })
    }

    @Test
    fun moreMenuDeletesTheRowAndItsFile() {
        val video = file("a.mp4")
        // a is older than b, so the list shows b at index 0 and a at index 1, which is the row
        // whose menu is opened.
        row("a", "2026-12-16 10:00:00", video.path)
        row("b", "2026-12-16 11:00:00")
        val activity = start()

        activity.openMenu(1).findViewById<View>(R.id.ll_delete).performClick()

        assertFalse(video.exists())
        // findFirst returning null is how the test checks that the row is gone from the table.
        assertNull(db.findFirst<VideoHistoryModel>("select * from VideoHistoryModel where history_id = 'a'", VideoHistoryModel::class.java))
        assertEquals(listOf("title b #tag"), activity.titles())
        // The delete also announces itself with an ACTION_REMOVE_HISTORY_ITEM broadcast.
        assertTrue(shadowOf(context).broadcastIntents.any { it.action == "ACTION_REMOVE_HISTORY_ITEM" })
    }

    @Test
    fun moreMenuRenamesTheRow() {
        row("a", "2026-12-16 10:00:00")
        val activity = start()

        // Rename opens a dialog whose confirm button is expected to write the new title both to
        // the database and to the list.
        activity.openMenu(0).findViewById<View>(R.id.ll_rename).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_title).setText("holiday")
        dialog.findViewById<View>(R.id.btn_confirm).performClick()

        assertEquals("holiday", db.queryLastestVideoHistory().title)
        assertEquals(listOf("holiday"), activity.titles())
    }

    @Test
    fun moreMenuCopiesTheUrl() {
        row("a", "2026-12-16 10:00:00")
        val activity = start()

        activity.openMenu(0).findViewById<View>(R.id.ll_copyurl).performClick()

        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text is the row's origin_url, which row() builds from the id.
        assertEquals("https://www.facebook.com/watch/?v=a", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun moreMenuSharesTheFile() {
        row("a", "2026-12-16 10:00:00", file("a.mp4").path)
        val activity = start()

        activity.openMenu(0).findViewById<View>(R.id.ll_share).performClick()

        // Sharing starts a chooser that wraps the send Intent, and the file is expected to travel
        // as a content Uri rather than a file path.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/*", send.type)
        assertEquals("content", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)
    }

    @Test
    fun tappingAFinishedRowOpensItsFiles() {
        // The row's local_file_path joins two image paths with a comma, and the preview is
        // expected to page through both.
        row("a", "2026-12-16 10:00:00", file("a_0.jpg").path + "," + file("a_1.jpg").path)
        val activity = start()
        activity.titles()

        activity.findViewById<RecyclerView>(R.id.rv_history).getChildAt(0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(MultiplyPreviewActivity::class.java.name, opened.component!!.className)
        val preview = Robolectric.buildActivity(MultiplyPreviewActivity::class.java, opened).setup().get()
        // Moving to the second page should make the one-based index text read 2/2 over the two
        // files.
        preview.vp_pager.currentItem = 1

        assertEquals(2, preview.vp_pager.adapter!!.count)
        assertEquals("2/2", preview.tv_index.text.toString())
    }

    @Test
    fun selectionDeleteStopsTheRowsDownload() {
        server.dispatcher = object : Dispatcher() {
            // Each answer is delayed by one second, so the download is still running when the row
            // is deleted.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody("video").setBodyDelay(1, TimeUnit.SECONDS)
        }
        server.start()
        val activity = start(VideoHistoryModel().apply { title = "clip"; video_url = server.url("/clip.mp4").toString() })
        val started = shadowOf(context).nextStartedService
        Robolectric.buildService(FileDownloadService.SharedMainProcessService::class.java, started).create().startCommand(0, 1)

        // Shows the bottom bar with its delete button, after which the row click selects the row
        // for deletion instead of opening it.
        activity.mFragmentDownload.showOrHiddenBottom(true)
        activity.titles()
        activity.findViewById<RecyclerView>(R.id.rv_history).getChildAt(0).performClick()
        activity.findViewById<View>(R.id.btn_delete).performClick()
        // Allows about 40 rounds of 50 ms looper time plus 50 ms sleep for the delete to settle.
        // There is no early exit, so a late write from the stopped download would show in the
        // assertions.
        for (i in 0 until 40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }

        assertNull(db.queryLastestVideoHistory())
        assertEquals(emptyList<String>(), activity.titles())
    }

    @Test
    fun refreshBroadcastReloadsTheList() {
        row("a", "2026-12-16 10:00:00")
        // Recreated, as on a rotation, the screen keeps a single list: the one the broadcast reloads.
        val activity = Robolectric.buildActivity(HistoryActivity::class.java, Intent(context, HistoryActivity::class.java)).setup().recreate().get()
        // Exactly one DownloadFragment after recreate means the broadcast can only reach that one
        // list.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is face.downloader.fragment.DownloadFragment })
        // Row b is saved after the screen has loaded, so it appears only if the broadcast reloads
        // the list.
        row("b", "2026-12-16 11:00:00")

        // Sent through the application context, so the activity's own receiver must pick the
        // broadcast up.
        context.sendBroadcast(Intent("ACTION_REFRESH_HISTORY_LIST").setPackage(context.packageName))

        assertEquals(listOf("title b #tag", "title a #tag"), activity.titles())
    }
}
