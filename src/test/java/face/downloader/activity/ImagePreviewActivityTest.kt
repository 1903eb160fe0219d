/*
 * Opens ImagePreviewActivity on a path passed in the filePath extra. A real PNG must end up as
 * photo_view's drawable, and a path with no file behind it must raise the activity's missing-file
 * toast.
 */
package face.downloader.activity

import android.content.Intent
import android.graphics.Bitmap
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImagePreviewActivityTest {
    private fun start(path: String): ImagePreviewActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ImagePreviewActivity::class.java)
            .putExtra("filePath", path)
        return Robolectric.buildActivity(ImagePreviewActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsTheImageAtItsPath() {
        val file = File(ApplicationProvider.getApplicationContext<android.content.Context>().filesDir, "a.png")
        // An 8 by 8 PNG written to filesDir gives the screen a real image to decode.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        val activity = start(file.path)
        // The image arrives asynchronously, so the test polls up to 100 times, idling the main
        // looper and sleeping 20 ms each time, until a drawable appears.
        for (i in 0 until 100) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            if (activity.photo_view.drawable != null) break
            Thread.sleep(20)
        }

        assertNotNull(activity.photo_view.drawable)
    }

    @Test
    fun toastsWhenTheFileIsMissing() {
        start("/nowhere/a.png")

        assertEquals("文件不存在!", ShadowToast.getTextOfLatestToast())
    }
}
