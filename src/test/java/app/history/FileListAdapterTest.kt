/*
 * Checks the plain history list adapter inside HostActivity. A submitted completed item is bound
 * with its title and a hidden download button, and tapping the row hands that item to the
 * adapter's click callback. The row's file is written first, so the item points at a file that
 * exists.
 */
package app.history

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import face.downloader.models.FileItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileListAdapterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun downloadsListShowsHistoryRowsAndOpensTappedFile() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val done = File(context.filesDir, "done.mp4").apply { writeText("video") }
        val opened = ArrayList<FileItem>()
        val adapter = FileListAdapter { opened.add(it) }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = adapter
        adapter.submitList(listOf(FileItem(id = "done", downloadStatus = 1, path = done.path, name = "Clip")))
        // submitList diffs off the main thread and posts the result, so the main looper is idled
        // before view holders are looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val row = (list.findViewHolderForAdapterPosition(0) as HistoryViewHolder).binding
        assertEquals("Clip", row.title.text)
        assertEquals(View.INVISIBLE, row.download.visibility)
        list.getChildAt(0).performClick()
        assertEquals(listOf("done"), opened.map { it.id })
    }
}
