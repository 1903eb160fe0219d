/*
 * Checks in Robolectric that the ad SDK starts only through the consent callback, that a failing
 * interstitial load is retried and then gives up without pooling an ad, and that a native template
 * with no ad is hidden.
 */
package ads

import android.view.View
import androidx.fragment.app.FragmentActivity
import face.downloader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import se.zentafen.admob_utils.NativeTemplateView
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {

    /**
     * Polls up to 300 times, sleeping 50 ms and running one second of main-looper time each round;
     * it returns quietly on timeout, so the assertion after it reports the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 300) {
            if (condition()) return
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
    }

    private fun interstitialErrors() =
        ShadowLog.getLogsForTag("AdAnalytics").count { it.msg.startsWith("Error: INTERSTITIAL") }

    @Test
    fun sdkStartsAfterConsentAndFailedLoadsGoQuietly() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        var started = false
        AdManager.initAds(activity) { started = true }
        waitFor { started }
        assertTrue(started)

        // No ad server answers: the first load and its three retries fail, and nothing is pooled.
        AdManager.loadInterstitial(activity)
        waitFor { interstitialErrors() >= 4 }
        // Runs 30 more seconds of looper time so a late fifth attempt would be counted and the
        // exact count of 4 would fail.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertEquals(4, interstitialErrors())
        assertTrue(AdManager.interstitialAds.isEmpty())

        // A native template whose ad cannot load is hidden.
        val template = NativeTemplateView(activity, null)
        AdManager.bindNativeTemplate(template)
        waitFor { template.visibility == View.GONE }
        assertEquals(View.GONE, template.visibility)
    }
}
