/*
 * Walks the download guide from its first page to its last and checks that the next button becomes
 * a confirm button on the last page. When the guide was opened with navThis(caller, true), that
 * confirm button finishes the guide and starts MainActivity.
 */
package face.downloader.activity

import android.app.Activity
import face.downloader.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HowDownloadActivityTest {
    @Test
    fun pagesThroughItsThreeStepsAndConfirmOpensTheMainScreenTheFirstTime() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HowDownloadActivity.navThis(caller, true)
        val activity = Robolectric.buildActivity(HowDownloadActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        assertEquals("Step 1", activity.tv_download_method.text.toString())

        // Two clicks move the pager from page 0 to page 2. The looper is idled so that the page
        // change and the text updates run before the checks.
        activity.btn_next.performClick()
        activity.btn_next.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(2, activity.vp_pager.currentItem)
        assertEquals("Step 3", activity.tv_download_method.text.toString())
        assertEquals("Confirm", activity.btn_next.text.toString())

        activity.btn_next.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
