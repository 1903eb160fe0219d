/*
 * Builds FbStoryActivity with a url extra and checks, through Robolectric's WebView shadow, that
 * this URL is the last one its webview was asked to load. No page is actually fetched.
 */
package face.downloader.activity

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FbStoryActivityTest {
    @Test
    fun loadsItsUrl() {
        val url = "https://m.facebook.com/stories/1/"
        val intent = Intent(ApplicationProvider.getApplicationContext(), FbStoryActivity::class.java).putExtra("url", url)
        val activity = Robolectric.buildActivity(FbStoryActivity::class.java, intent).setup().get()

        assertEquals(url, shadowOf(activity.webview).lastLoadedUrl)
    }
}
