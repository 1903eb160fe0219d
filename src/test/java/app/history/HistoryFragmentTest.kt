/*
 * Drives HistoryFragment in HostActivity against a real Room database and, for downloads, the
 * app's download manager fed by a local MockWebServer. Each test resets the database and component
 * singletons, inserts history rows on a worker thread, starts the fragment and waits until paging
 * has laid out rows. It then acts through row bindings, the row menu or a selection toolbar
 * attached by hand. It checks both the drawn rows and the raw tbl_history columns, polling the
 * main looper while work finishes on other threads.
 */
package app.history

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.actions.AppComponents
import app.callbacks.SelectionToolbar
import app.download.DownloadListener
import app.download.DownloadRequest
import app.download.DownloadStatus
import face.downloader.R
import face.downloader.database.AppDatabase
import face.downloader.database.HistoryEntity
import face.downloader.databinding.ItemHistoryBinding
import face.downloader.models.FileItem
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class HistoryFragmentTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * This is a getter rather than a stored value, so each use asks AppDatabase for the current
     * instance after resetSingletons has cleared the old one.
     */
    private val dao get() = AppDatabase.getDatabase(context).historyDao()
    private lateinit var activity: HostActivity
    private lateinit var fragment: HistoryFragment
    private val server = MockWebServer()

    @Navigator.Name("fragment")
    class RecordingNavigator : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(this)
    }

    @Before
    fun resetSingletons() {
        // Clears the private static instance field through reflection, and the component holder
        // directly, so a test does not reuse the database or download manager built by an earlier
        // test.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppComponents.instance = null
    }

    @After
    fun stopServer() = server.shutdown()

    /**
     * Polls up to 200 times, idling the main looper first so posted LiveData, paging and click
     * work can run, then sleeping 25 ms. The wait fails with the given label after about 5 seconds
     * (200 × 25 ms plus idle time).
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out: $what")
    }

    /**
     * Builds a history item whose createTime lies minutesAgo before now, so minutesAgo 3 gives a
     * time 180000 ms back. downloadedBytes is half of size (2048 gives 1024), and originUrl is
     * made from the id, which the copy-link test reads back.
     */
    private fun item(id: String, status: Int, path: String, minutesAgo: Int, url: String = "", size: Long = 2048) = FileItem(
        id = id, createTime = Date(System.currentTimeMillis() - minutesAgo * 60_000L), downloadStatus = status,
        path = path, originUrl = "https://www.example.com/watch/$id", size = size, downloadedBytes = size / 2,
        name = id, quality = "HD", url = url
    )

    // FileItem.toHistoryEntity is internal to the app module.
    private val toEntity = Class.forName("app.executors.DownloadHelpersKt").getMethod("toHistoryEntity", FileItem::class.java)

    /**
     * Inserts on a separate thread and joins it, so every row is stored before start() shows the
     * list.
     */
    private fun insert(vararg items: FileItem) {
        thread { items.forEach { dao.insert(toEntity.invoke(null, it) as HistoryEntity) } }.join()
    }

    class Row(val title: String, val path: String, val status: Int, val downloaded: Long)

    /**
     * Reads the stored columns straight from tbl_history by SQL on a joined worker thread, so a
     * test can check what was written apart from the adapter. Returns null when no row has that
     * id.
     */
    private fun row(id: String): Row? {
        var found: Row? = null
        thread {
            AppDatabase.getDatabase(context).openHelper.readableDatabase.query(
                "SELECT title, local_file_path, is_download_finished, downloaded_bytes FROM tbl_history WHERE history_id = ?",
                arrayOf(id)
            ).use { if (it.moveToFirst()) found = Row(it.getString(0), it.getString(1), it.getInt(2), it.getLong(3)) }
        }.join()
        return found
    }

    /**
     * Depth-first search that returns the first EditText under this view, or null when there is
     * none.
     */
    private fun View.editText(): EditText? = when (this) {
        is EditText -> this
        is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).editText() }
        else -> null
    }

    /**
     * commitNow attaches the fragment synchronously, so requireView works at once. The rows arrive
     * later from paging, hence the wait for a first child.
     */
    private fun start() {
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        fragment = HistoryFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitFor("rows shown") { recycler.childCount > 0 }
    }

    private val recycler get() = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Finds the id's position in the paging snapshot and returns the bound row there. The cast
     * fails if that position has no laid-out view holder, including -1 when the id is absent.
     */
    private fun rowOf(id: String): ItemHistoryBinding {
        val adapter = recycler.adapter as HistoryPagingAdapter
        val position = adapter.snapshot().items.indexOfFirst { it.id == id }
        return (recycler.findViewHolderForAdapterPosition(position) as HistoryViewHolder).binding
    }

    /**
     * Opens the row's menu dialog and clicks the entry at the given index. In these tests, entry 0
     * on a running row stops it, 1 shares, 2 copies the link and 3 renames. The dialog's list is
     * measured and laid out by hand so its view holders exist to be clicked.
     */
    private fun openMenu(id: String, entry: Int) {
        rowOf(id).more.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val list = sheet.findViewById<RecyclerView>(R.id.dialog_list)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(entry)!!.itemView.performClick()
    }

    // What HistoryFragment.onViewReady does when MainActivity hosts it with its action-mode bar.
    private fun attachSelectionToolbar(): Toolbar {
        // Binds the adapter's selection to a fresh Toolbar, so entering or leaving selection mode
        // shows or hides it, and its delete action goes to viewModel.deleteSelected.
        val selection = (recycler.adapter as HistoryPagingAdapter).selection
        val toolbar = Toolbar(activity)
        selection.toolbar = toolbar
        val selectionToolbar = SelectionToolbar(selection, fragment, toolbar, fragment.viewModel::deleteSelected)
        // Observed with the view's lifecycle owner, so updates stop once the fragment view is
        // destroyed.
        selection.selectionMode.observe(fragment.viewLifecycleOwner) { selectionToolbar.onSelectionMode(it) }
        return toolbar
    }

    @Test
    fun showsRowsNewestFirstInTheirStates() {
        val done = File(context.filesDir, "done.mp4").apply { writeText("video") }
        insert(
            item("done", 1, done.path, 3),
            item("running", 0, File(context.filesDir, "running.mp4").path, 2),
            item("gone", 3, File(context.filesDir, "gone.mp4").path, 1)
        )
        start()

        val ids = (recycler.adapter as HistoryPagingAdapter).snapshot().items.map { it.id }
        assertEquals(listOf("gone", "running", "done"), ids)
        assertEquals(View.INVISIBLE, rowOf("done").download.visibility)
        assertEquals(View.VISIBLE, rowOf("running").download.visibility)
        assertEquals(View.VISIBLE, rowOf("running").progress.visibility)
        assertEquals(View.VISIBLE, rowOf("gone").notFound.visibility)
        assertEquals(View.INVISIBLE, rowOf("done").notFound.visibility)
    }

    /**
     * Serves 64 KB in 4096-byte chunks every 100 ms, so the transfer takes about 1.6 seconds (16
     * chunks) and stays running long enough to watch, cancel or pause. The history row is stored
     * with size 0 and the server URL. The fragment is then shown, and the download is enqueued to
     * the row's path with a listener that ignores every callback.
     */
    private fun startRunningDownload(): FileItem {
        server.enqueue(MockResponse().setBody(Buffer().write(ByteArray(64 * 1024))).throttleBody(4096, 100, TimeUnit.MILLISECONDS))
        server.start()
        val url = server.url("/video.mp4").toString()
        val running = item("running", 0, File(context.filesDir, "running.mp4").path, 1, url, size = 0)
        insert(running)
        start()
        val manager = AppComponents.downloadManager(context)
        manager.enqueue(manager.newRequest(url, running.path).build(), object : DownloadListener {
            override fun onStart(req: DownloadRequest) = Unit
            override fun onProgress(req: DownloadRequest, percent: Int) = Unit
            override fun onSuccess(req: DownloadRequest, path: String) = Unit
            override fun onCancel(req: DownloadRequest) = Unit
            override fun onError(req: DownloadRequest, error: String) = Unit
        })
        return running
    }

    @Test
    fun runningDownloadShowsLiveProgressAndCancelStopsIt() {
        val running = startRunningDownload()
        val manager = AppComponents.downloadManager(context)
        assertEquals("", rowOf("running").info.text.toString())
        // Only the engine's progress reports write "done/total" with the served 64 KB.
        waitFor("progress shown") { rowOf("running").progress.progress > 0 && rowOf("running").info.text.endsWith("/64.0 KB") }

        openMenu("running", 0)
        // Menu entry 0 on a running row stops it: the manager reports UNKNOWN and the partial file
        // is deleted. The stored row is then reset to status 0 with 0 bytes downloaded.
        waitFor("download stopped") { manager.status(running.notifyId) == DownloadStatus.UNKNOWN && !File(running.path).exists() }
        waitFor("row reset") { row("running")?.status == 0 && row("running")?.downloaded == 0L }
    }

    @Test
    fun downloadButtonPausesRunningDownload() {
        val running = startRunningDownload()
        val manager = AppComponents.downloadManager(context)
        // Waits for bytes on disk so the button click reaches a download that has actually
        // started.
        waitFor("download running") { File(running.path).length() > 0 }

        rowOf("running").download.performClick()

        waitFor("download paused") { manager.status(running.notifyId) == DownloadStatus.PAUSED }
        assertEquals(context.getString(R.string.message_paused), rowOf("running").status.text)
        // Pausing keeps the partial file, unlike the stop path in the previous test.
        assertTrue(File(running.path).exists())
    }

    @Test
    fun tappingCompletedRowOpensTheViewer() {
        val done = File(context.filesDir, "done.mp4").apply { writeText("video") }
        insert(item("done", 1, done.path, 1))
        start()
        // The recording navigator is registered as the fragment navigator, so the graph's
        // destinations resolve without real fragment transactions. Navigating to download_history
        // first places the controller on the history destination.
        val navController = NavHostController(activity).apply {
            navigatorProvider.addNavigator(RecordingNavigator())
            setGraph(R.navigation.nav_graph)
            navigate(R.id.download_history)
        }
        Navigation.setViewNavController(fragment.requireView(), navController)

        recycler.getChildAt(0).performClick()

        assertEquals(R.id.mediaVisualizerFragment, navController.currentDestination?.id)
        assertEquals("done", (navController.currentBackStackEntry!!.arguments!!.getSerializable("item") as FileItem).id)
    }

    @Test
    fun tappingRowWhoseFileIsGoneRecordsIt() {
        // The file is never created, so the tap shows the missing-file toast and the row is saved
        // with status 3, the status whose row shows the not-found mark.
        insert(item("lost", 1, File(context.filesDir, "lost.mp4").path, 1))
        start()

        recycler.getChildAt(0).performClick()

        assertEquals(context.getString(R.string.file_does_not_exist), ShadowToast.getTextOfLatestToast())
        waitFor("row marked missing") { row("lost")?.status == 3 }
        waitFor("row shows it") { rowOf("lost").notFound.visibility == View.VISIBLE }
    }

    @Test
    fun renameChangesTheRowAndTheFile() {
        val file = File(context.filesDir, "clip.mp4").apply { writeText("video") }
        insert(item("clip", 1, file.path, 1))
        start()

        // Entry 3 opens the rename dialog, and its EditText is found by walking the dialog's decor
        // view.
        openMenu("clip", 3)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.window!!.decorView.editText()!!.setText("holiday")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        waitFor("row renamed") { row("clip")?.title == "holiday" }
        assertFalse(file.exists())
        assertEquals(File(context.filesDir, "holiday.mp4").path, row("clip")!!.path)
        assertTrue(File(context.filesDir, "holiday.mp4").exists())
        waitFor("row redrawn") { rowOf("clip").title.text == "holiday" }
    }

    @Test
    fun shareSendsChooserWithTheFile() {
        val file = File(context.filesDir, "clip.mp4").apply { writeText("video") }
        insert(item("clip", 1, file.path, 1))
        start()

        openMenu("clip", 1)

        val chooser = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("video/*", send.type)
        val uri = send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("face.downloader.fileprovider", uri.authority)
        assertEquals("clip.mp4", uri.lastPathSegment)
    }

    @Test
    fun copyLinkPutsOriginUrlOnClipboard() {
        insert(item("clip", 1, File(context.filesDir, "clip.mp4").path, 1))
        start()

        openMenu("clip", 2)

        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://www.example.com/watch/clip", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun selectingTwoRowsAndConfirmingDeleteRemovesRowsAndFiles() {
        // Rows a, b and c are 3, 2 and 1 minutes old, so the list shows c, b, a. A long click on
        // child 0 starts selection with c, and a click on child 1 adds b, giving 2 selected.
        // Deleting them leaves only a, and of the files only a.mp4 remains.
        val files = listOf("a", "b", "c").map { File(context.filesDir, "$it.mp4").apply { writeText(it) } }
        insert(item("a", 1, files[0].path, 3), item("b", 1, files[1].path, 2), item("c", 1, files[2].path, 1))
        start()
        val toolbar = attachSelectionToolbar()

        recycler.getChildAt(0).performLongClick()
        recycler.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, toolbar.visibility)
        assertEquals(activity.getString(R.string.message_selected_items, 2), toolbar.title)
        assertTrue(rowOf("c").checkbox.isChecked)

        // The toolbar's delete action first shows a confirmation dialog, and its positive button
        // performs the delete.
        toolbar.menu.performIdentifierAction(R.id.action_delete, 0)
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        waitFor("rows removed") { (recycler.adapter as HistoryPagingAdapter).snapshot().items.map { it.id } == listOf("a") }
        assertEquals(listOf(true, false, false), files.map { it.exists() })
        assertEquals(View.GONE, toolbar.visibility)
    }

    @Test
    fun backLeavesSelectionFirst() {
        insert(item("a", 1, File(context.filesDir, "a.mp4").path, 1))
        start()
        val toolbar = attachSelectionToolbar()
        recycler.getChildAt(0).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, toolbar.visibility)
        val selection = (recycler.adapter as HistoryPagingAdapter).selection

        // With a selection active, back ends selection mode, clears the checked items and hides
        // the toolbar instead of finishing the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertEquals(false, selection.selectionMode.value)
        assertTrue(selection.selectedItems.isEmpty())
        assertFalse(rowOf("a").checkbox.isChecked)
        assertEquals(View.GONE, toolbar.visibility)
    }

    @Test
    fun fileUriIsSizedByItsFile() {
        val file = File(context.filesDir, "sized.mp4").apply { writeBytes(ByteArray(5000)) }
        // For a file URI the size is the file's byte length, 5000 here.
        assertEquals(5000L, app.media.MediaFileUtils.getFileSize(context, android.net.Uri.fromFile(file).toString()))
    }
}
