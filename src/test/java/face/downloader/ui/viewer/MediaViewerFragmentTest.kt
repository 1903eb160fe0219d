/*
 * Robolectric tests for MediaViewerFragment, which shows one downloaded FileItem: videos in a
 * player, images in an ImageView, plus a toolbar menu to copy or share. open() hosts the fragment
 * in a bare AppCompatActivity and passes the item in the argument bundle built by
 * HomeFragmentDirections.viewMedia, so the fragment reads it as it would after navigation. Files
 * are written under filesDir before the fragment opens, since the fragment loads the item's path
 * when it is created.
 */
package face.downloader.ui.viewer

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import face.downloader.R
import face.downloader.models.FileItem
import face.downloader.ui.home.HomeFragmentDirections
import face.downloader.utils.downloader.FileType
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaViewerFragmentTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun open(item: FileItem): MediaViewerFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = MediaViewerFragment().apply {
            // Uses the same argument bundle that the viewMedia navigation action would pass.
            arguments = HomeFragmentDirections.viewMedia(item).arguments
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun videoItemPlaysItsFile() {
        // Sixteen bytes are enough for the file to exist; nothing here decodes it.
        val file = File(context.filesDir, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        val item = FileItem(path = file.path, type = FileType.VIDEO, downloadStatus = 1)
        val fragment = open(item)

        assertSame(fragment.player, fragment.binding.playerView.player)
        assertEquals(View.VISIBLE, fragment.binding.playerView.visibility)
        assertEquals(item.uri, fragment.player!!.currentMediaItem!!.localConfiguration!!.uri)

        // Leaving the viewer releases its player.
        fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNow()
        // Removing the fragment must release the player it created.
        assertTrue(fragment.player!!.isReleased)
    }

    @Test
    fun imageItemShowsTheImage() {
        val file = File(context.filesDir, "photo.png")
        // ImageIO runs on the JVM that Robolectric uses, and writes a real 40 by 30 PNG for the
        // viewer to decode.
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file)
        val fragment = open(FileItem(path = file.path, type = FileType.IMAGE, downloadStatus = 1))
        val imageView = fragment.binding.imageView

        // The image loads off the main thread, so the test polls for up to 10 s until a bitmap is
        // set.
        val deadline = System.currentTimeMillis() + 10_000
        while (imageView.drawable !is BitmapDrawable && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(View.VISIBLE, imageView.visibility)
        assertTrue(imageView.drawable is BitmapDrawable)
        // Width 40 confirms that the written file was decoded, not some placeholder.
        assertEquals(40, (imageView.drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun menuCopiesTheOriginUrlAndSharesTheFile() {
        val file = File(context.filesDir, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        val item = FileItem(
            path = file.path, type = FileType.VIDEO, downloadStatus = 1,
            originUrl = "https://m.facebook.com/watch/?v=1", url = "https://video.example/1.mp4"
        )
        val fragment = open(item)
        val menu = fragment.binding.toolbar.menu

        // Copy puts originUrl, the page link, on the clipboard, not the direct media url.
        menu.performIdentifierAction(R.id.copy_url, 0)
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        assertEquals(item.originUrl, clipboard.primaryClip!!.getItemAt(0).text.toString())

        menu.performIdentifierAction(R.id.share_url, 0)
        val chooser = shadowOf(fragment.requireActivity()).nextStartedActivity
        // Share starts the system chooser rather than a direct share target.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    }
}
