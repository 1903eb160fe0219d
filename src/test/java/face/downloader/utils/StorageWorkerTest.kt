/*
 * Checks how StorageWorker cleans the history table. Four rows with different statuses are
 * inserted, only one of them pointing at a file that exists. The worker then runs through a test
 * WorkManager, and the remaining ids are read back. Rows of status 1 or 3 whose file is missing
 * are expected to be removed, while the row with a real file and the status-0 row stay.
 */
package face.downloader.utils

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.Configuration
import face.downloader.database.AppDatabase
import face.downloader.database.HistoryEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.Executors
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class StorageWorkerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Only the id, status and path vary between rows; the id is also reused in the URL and a later
     * field, so each row stays distinct.
     */
    private fun row(id: String, status: Int, path: String) = HistoryEntity(
        id, "2026-12-16 10:00:00", status, path, "video", "https://example.com/$id", 10, 10, "", 0, id, "HD", "", "", ""
    )

    @Test
    fun removesOnlyFinishedRowsWhoseFileIsGone() {
        // The worker runs off the main thread, as on a device: Room refuses its blocking delete on the main thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build()
        )
        // Only kept.mp4 is written, so it is the one path with a file behind it; gone.mp4 is never
        // created.
        val kept = File(context.filesDir, "kept.mp4").apply { writeText("video") }
        val dao = AppDatabase.getDatabase(context).historyDao()
        val gone = File(context.filesDir, "gone.mp4").path
        // Inserts run on a separate thread that is joined, keeping Room's blocking calls off the
        // test's main thread.
        thread {
            dao.insert(row("a", 1, kept.path))
            dao.insert(row("b", 1, gone))
            dao.insert(row("c", 3, gone))
            // not finished yet: its file is still to come
            dao.insert(row("d", 0, gone))
        }.join()

        val request = OneTimeWorkRequestBuilder<StorageWorker>().build()
        val workManager = WorkManager.getInstance(context)
        // result.get() waits only until the request is enqueued. The loop below polls every 50 ms,
        // for about five seconds at most, until the work reaches a finished state.
        workManager.enqueue(request).result.get()
        var state = workManager.getWorkInfoById(request.id).get()!!.state
        for (i in 0 until 100) {
            if (state.isFinished) break
            Thread.sleep(50)
            state = workManager.getWorkInfoById(request.id).get()!!.state
        }

        assertEquals(WorkInfo.State.SUCCEEDED, state)
        var ids = listOf<String>()
        thread {
            // Reads the table with raw SQL through the open helper, ordered by id so the expected
            // list has a fixed order; the thread again keeps the query off the main thread.
            AppDatabase.getDatabase(context).openHelper.readableDatabase
                .query("SELECT history_id FROM tbl_history ORDER BY history_id")
                .use { c -> ids = generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        }.join()
        assertEquals(listOf("a", "d"), ids)
    }
}
