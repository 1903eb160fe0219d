/*
 * Starts FbPrivateVideoActivity from the Intent that navThis builds and checks that the fragment's
 * WebView loads the given URL. It then simulates a finished page while a login cookie is present.
 * Because GlobalSetting.isNeedRecheck is raised first, the test expects the flag to be cleared and
 * an ACTION_CHECKING_URL broadcast to be the last one sent.
 */
package face.downloader.activity

import android.app.Activity
import android.webkit.CookieManager
import androidx.test.core.app.ApplicationProvider
import face.downloader.utils.GlobalSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FbPrivateVideoActivityTest {
    @Test
    fun opensItsUrlInTheBrowsePageWhichAsksForARecheckOnceLoggedIn() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        FbPrivateVideoActivity.navThis(caller, "https://m.facebook.com/watch/?v=42")
        // nextStartedActivity holds the Intent navThis started, so the activity is built with
        // exactly the extras navThis put in.
        val activity = Robolectric.buildActivity(FbPrivateVideoActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val webView = activity.mFragmentFacebook.webview
        assertEquals("https://m.facebook.com/watch/?v=42", shadowOf(webView).lastLoadedUrl)

        GlobalSetting.isNeedRecheck = true
        CookieManager.getInstance().setCookie("https://m.facebook.com/", "c_user=42")
        // onPageFinished is called on the shadow's client because Robolectric loads no page and
        // never calls it by itself.
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://m.facebook.com/")

        assertFalse(GlobalSetting.isNeedRecheck)
        val sent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).broadcastIntents
        assertEquals("ACTION_CHECKING_URL", sent.last().action)
    }
}
