/*
 * Checks under Robolectric that the Facebook login screen's WebViewClient finishes the activity
 * only when a navigation reaches the home page, and that it then copies the WebView's cookie into
 * GlobalSetting. The test calls shouldOverrideUrlLoading directly, first with a path string, then
 * with a request object and finally with the root path, and checks isFinishing after each step.
 */
package face.downloader.activity

import android.app.Activity
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.CookieManager
import face.downloader.utils.GlobalSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FbLoginWebActivityTest {
    @Test
    fun storesTheFacebookCookieOnReachingTheHomePage() {
        val activity = Robolectric.buildActivity(FbLoginWebActivity::class.java).setup().get()
        val webView = activity.mAgentWeb.webCreator.webView
        // The cookie is set before any navigation so that, once the root path is reached, the
        // value stored in GlobalSetting.COOKIE_FACEBOOK can be checked for c_user=42.
        CookieManager.getInstance().setCookie(activity.mszUrl, "c_user=42")

        // A path other than the root must leave the screen open.
        activity.mWebViewClient.shouldOverrideUrlLoading(webView, "/login/save-device/")
        assertFalse(activity.isFinishing)
        // A link without a path, such as a mail link, is not the home page.
        activity.mWebViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("mailto:someone@example.com")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertFalse(activity.isFinishing)

        // The bare root path is what the test expects to end the login with RESULT_OK.
        activity.mWebViewClient.shouldOverrideUrlLoading(webView, "/")

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(GlobalSetting.COOKIE_FACEBOOK.contains("c_user=42"))
    }
}
