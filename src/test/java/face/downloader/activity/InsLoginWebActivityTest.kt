/*
 * Drives the Instagram login screen's WebViewClient by hand. A finished page without a session
 * cookie leaves the screen open. Once the cookie store holds sessionid for mszUrl, the next
 * finished page ends the screen with RESULT_OK and the cookie string in the cookie extra.
 */
package face.downloader.activity

import android.app.Activity
import android.webkit.CookieManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InsLoginWebActivityTest {
    @Test
    fun returnsTheSessionCookieOnceThePageHoldsOne() {
        val activity = Robolectric.buildActivity(InsLoginWebActivity::class.java).setup().get()
        val webView = activity.mAgentWeb.webCreator.webView

        // onPageFinished is called directly because Robolectric never performs a real page load.
        activity.mWebViewClient.onPageFinished(webView, activity.mszUrl)
        assertFalse(activity.isFinishing)

        CookieManager.getInstance().setCookie(activity.mszUrl, "sessionid=abc")
        activity.mWebViewClient.onPageFinished(webView, activity.mszUrl)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getStringExtra("cookie")!!.contains("sessionid=abc"))
    }
}
