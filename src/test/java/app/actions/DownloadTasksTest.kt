/*
 * Runs DownloadTasks.startDownload end to end against a local MockWebServer, with WorkManager in
 * test mode and Robolectric's main looper idled by hand so the download engine's callbacks arrive.
 * Each test saves a history row first, as the save flow does, then waits on the unique work named
 * after the item's notifyId and checks the file on disk, the row's status, size and path, and in
 * one case the completion notification. Setup resets the process-wide engine and teardown clears
 * the shared database.
 */
package app.actions

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.media.MediaFormat
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.download.DownloadStatus
import app.executors.toHistoryEntity
import face.downloader.database.AppDatabase
import face.downloader.models.FileItem
import face.downloader.utils.downloader.FileType
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class DownloadTasksTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = MockWebServer()
    /**
     * A getter, so each use asks AppDatabase for the current instance.
     */
    private val dao get() = AppDatabase.getDatabase(context).historyDao()

    @Before
    fun setUp() {
        // Port 0 takes any free port on loopback; url() builds addresses from it.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // Granted so the completion notification can be posted.
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // A synchronous executor makes WorkManager's own bookkeeping run on the calling thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        // The engine is process-wide; each test gets one bound to its own application.
        AppComponents.instance = null
    }

    @After
    fun tearDown() {
        server.shutdown()
        // The history database is process-wide, so the rows of this test go with it.
        thread { AppDatabase.getDatabase(context).clearAllTables() }.join()
    }

    private fun url(path: String) = "http://127.0.0.1:${server.port}$path"

    /**
     * Files live in filesDir; an audio path is set only when an audio URL is given.
     */
    private fun item(id: String, url: String, audioUrl: String = "") = FileItem(
        id = id,
        path = File(context.filesDir, "$id.mp4").path,
        type = FileType.VIDEO,
        name = id,
        quality = "HD",
        url = url,
        audioUrl = audioUrl,
        audioPath = if (audioUrl.isEmpty()) "" else File(context.filesDir, "$id-audio.mp3").path
    )

    /** Saves the row as the save flow does before it starts the download. */
    private fun saveRow(item: FileItem) = thread { dao.insert(item.toHistoryEntity()) }.join()

    /** The row's status, size and path. */
    private fun row(id: String): Triple<Int, Long, String> {
        var row: Triple<Int, Long, String>? = null
        // Read on a separate thread because Room refuses queries on the main thread, which under
        // Robolectric is the test's own thread.
        thread {
            AppDatabase.getDatabase(context).openHelper.readableDatabase.query(
                "SELECT is_download_finished, size, local_file_path FROM tbl_history WHERE history_id = ?", arrayOf(id)
            ).use { it.moveToFirst(); row = Triple(it.getInt(0), it.getLong(1), it.getString(2)) }
        }.join()
        return row!!
    }

    /** Runs the main looper, where the engine's callbacks arrive, until the worker has finished. */
    private fun awaitWork(item: FileItem, until: () -> Boolean = { false }): WorkInfo.State {
        val workManager = WorkManager.getInstance(context)
        // At most 400 rounds of 25 ms, about ten seconds, before the test fails.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            val state = workManager.getWorkInfosForUniqueWork("FileDownloadWorker_${item.notifyId}").get().single().state
            // until lets a caller stop while the work is still running, as the cancel test does.
            if (state.isFinished || until()) return state
            Thread.sleep(25)
        }
        throw AssertionError("download did not finish")
    }

    @Test
    fun startDownloadSavesTheFileAndCompletesHistory() {
        // A repeating 0..250 pattern rather than zeros, so a misplaced or dropped chunk would not
        // compare equal.
        val bytes = ByteArray(50_000) { (it % 251).toByte() }
        server.enqueue(MockResponse().setBody(Buffer().write(bytes)))
        val item = item("one", url("/video.mp4"))
        saveRow(item)

        DownloadTasks.startDownload(context, item)

        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork(item))
        assertArrayEquals(bytes, File(item.path).readBytes())
        // Status 1 with the full 50,000-byte size and the path the item asked for.
        assertEquals(Triple(1, bytes.size.toLong(), item.path), row("one"))
        // The completion notification comes once its picture has been tried.
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Keeps idling only while the notification is missing, up to about five seconds.
        repeat(200) {
            if (notifications.getNotification("face.downloader", item.notifyId) == null) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(25)
            }
        }
        val intent = shadowOf(notifications.getNotification("face.downloader", item.notifyId).contentIntent).savedIntent
        assertEquals("face.downloader.VIEW_MEDIA_ACTION", intent.action)
        // The notification's intent carries the item itself with downloadStatus set to 1.
        assertEquals(item.copy(downloadStatus = 1), intent.getSerializableExtra("item"))
    }

    @Test
    fun videoWithAudioDownloadsBothPartsAndMergesThem() {
        // The two parts download at once, so each path gets its own body whatever the order.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setBody(if (request.path == "/audio.mp4") "audio part" else "video part")
        }
        val item = item("two", url("/video.mp4"), url("/audio.mp4"))
        // ShadowMediaExtractor serves these tracks for the given files, so the merge step reads
        // one video and one audio sample.
        ShadowMediaExtractor.addTrack(
            DataSource.toDataSource(item.path),
            MediaFormat.createVideoFormat("video/avc", 320, 240),
            "VIDEO".toByteArray()
        )
        ShadowMediaExtractor.addTrack(
            DataSource.toDataSource(item.audioPath),
            MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2),
            "AUDIO".toByteArray()
        )
        saveRow(item)

        DownloadTasks.startDownload(context, item)

        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork(item))
        // The audio part stays on disk after the merge.
        assertEquals("audio part", File(item.audioPath).readText())
        // The muxer's output (the samples of both tracks) replaced the video part.
        assertEquals("VIDEOAUDIO", File(item.path).readText())
        assertEquals(1, row("two").first)
    }

    @Test
    fun blankUrlFailsWithoutTouchingHistory() {
        val item = item("three", "")
        saveRow(item)

        DownloadTasks.startDownload(context, item)

        assertEquals(WorkInfo.State.FAILED, awaitWork(item))
        // The row is left as saved: status 0, size 0, same path.
        assertEquals(Triple(0, 0L, item.path), row("three"))
        // No request reached the server.
        assertEquals(0, server.requestCount)
    }

    @Test
    fun serverErrorFailsTheWorkAndMarksTheRowFailed() {
        // A 500 answer must fail the work and leave the row unfinished.
        server.enqueue(MockResponse().setResponseCode(500))
        val item = item("five", url("/broken.mp4"))
        saveRow(item)

        DownloadTasks.startDownload(context, item)

        assertEquals(WorkInfo.State.FAILED, awaitWork(item))
        assertEquals(0, row("five").first)
    }

    @Test
    fun cancelByTagStopsARunningDownload() {
        // 1024 bytes every 50 ms makes the 200,000-byte body take close to ten seconds, long
        // enough to cancel mid-way.
        server.enqueue(
            MockResponse().setBody(Buffer().write(ByteArray(200_000))).throttleBody(1024, 50, TimeUnit.MILLISECONDS)
        )
        val item = item("four", url("/slow.mp4"))
        saveRow(item)
        val manager = AppComponents.downloadManager(context)

        DownloadTasks.startDownload(context, item)
        // Waits until the engine reports the download as RUNNING, so the cancel hits a transfer in
        // progress.
        awaitWork(item) { manager.status(item.notifyId) == DownloadStatus.RUNNING }
        // Cancels by the item's id, not its notifyId.
        DownloadTasks.cancelByTag(context, item.id)

        // A cancelled download is expected to end the work as FAILED, with the row unfinished and
        // the partial file deleted.
        assertEquals(WorkInfo.State.FAILED, awaitWork(item))
        assertEquals(0, row("four").first)
        assertFalse(File(item.path).exists())
    }
}
