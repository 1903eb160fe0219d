/*
 * Shows NativeAdDialog over a themed AppCompatActivity. It checks that back pressed inside the
 * dialog finishes the host activity and that the native ad container view is visible.
 */
package app.ui.click

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import face.downloader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeAdDialogTest {
    private fun show(): Pair<AppCompatActivity, NativeAdDialog> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        return activity to NativeAdDialog(activity).also { it.show() }
    }

    @Test
    fun backOnTheDialogClosesTheApp() {
        val (activity, dialog) = show()
        // Back goes to the dialog's own dispatcher, not the activity's.
        dialog.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun showsItsAdContainer() {
        val (_, dialog) = show()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.nativeAdView)!!.visibility)
    }
}
