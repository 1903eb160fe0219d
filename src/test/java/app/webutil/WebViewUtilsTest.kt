/*
 * Checks three WebView helpers. A story viewer deep link is rewritten to an m.facebook.com story
 * page, an asset script is evaluated as a javascript: URL, and a market link opens the Play Store
 * web page as an activity.
 */
package app.webutil

import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewUtilsTest {
    private val webView = WebView(ApplicationProvider.getApplicationContext())

    @Test
    fun storyViewerLinkOpensTheStoryPage() {
        assertTrue(handleDeepLinkUrl(webView, "fb://storyviewer?bucketID=12&storyID=34"))
        // bucketID and storyID become consecutive path segments, 12 then 34.
        assertEquals("https://m.facebook.com/stories/12/34", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun storyScriptRunsFromTheAssets() {
        webView.evaluateAssetScript("js/fb_story.js")
        val script = shadowOf(webView).lastEvaluatedJavascript
        // The check only requires the javascript: prefix and a call to
        // MobileInterface.processStory in the evaluated text.
        assertTrue(script.startsWith("javascript:") && script.contains("MobileInterface.processStory"))
    }

    @Test
    fun playStoreLinkOpensTheStorePage() {
        assertTrue(handlePlayStoreUrl(webView, "market://details?id=com.example"))
        val intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals("https://play.google.com/store/apps/details?id=com.example", intent.dataString)
    }
}
