/*
 * Starts WebActivity from the Intent that navThis builds. It checks that the title argument
 * appears in tv_status_title and that the URL argument is the last one the webview was asked to
 * load.
 */
package face.downloader.activity

import android.widget.TextView
import android.app.Activity
import face.downloader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    @Test
    fun showsItsTitleAndUrl() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebActivity.navThis(caller, "https://www.instagram.com/p/1/", "instagram")
        // Using the started Intent keeps the test tied to whatever extras navThis writes.
        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()

        assertEquals("instagram", activity.findViewById<TextView>(R.id.tv_status_title).text.toString())
        assertEquals("https://www.instagram.com/p/1/", shadowOf(activity.webview).lastLoadedUrl)
    }
}
