/*
 * Checks that a WebViewFragment given the arguments built by HomeFragmentDirections.browseUrl
 * loads that URL. The fragment is hosted in a bare AppCompatActivity under Robolectric, and the
 * test reads the last URL recorded by the shadow web view.
 */
package face.downloader.ui.web

import androidx.appcompat.app.AppCompatActivity
import face.downloader.ui.home.HomeFragmentDirections
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewFragmentTest {
    @Test
    fun privacyPageLoadsItsUrl() {
        val url = "https://app.example/privacy"
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = WebViewFragment().apply {
            arguments = HomeFragmentDirections.browseUrl(url).arguments
        }
        // commitNow attaches the fragment and creates its view before returning, so binding is
        // ready when the assertion reads it.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        assertEquals(url, shadowOf(fragment.binding.webView).lastLoadedUrl)
    }
}
