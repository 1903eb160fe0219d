/*
 * Drives AdManager.showInterstitialIfDue from stored pacing state and records, per case, whether
 * it took the pooled interstitial to show it. Each case starts from cleared preferences, a zero
 * last-ad time and an empty pool, so no case leaks into the next one.
 */
package ads

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.applovin.mediation.ads.MaxInterstitialAd
import face.downloader.R
import helpers.CloseHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdPacingTest {
    private val activity: FragmentActivity =
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }

    /** Whether showInterstitialIfDue takes the pooled ad to show it, from the given stored state. */
    private fun shows(setup: (now: Long) -> Unit): Boolean {
        // Clears the default shared-preferences file so no stored time, count or flag from an
        // earlier case remains.
        activity.getSharedPreferences(activity.packageName + "_preferences", Context.MODE_PRIVATE).edit().clear().commit()
        AdTimingConfig.lastAdTime = 0L
        AdManager.interstitialAds.clear()
        // One clock reading is passed to the setup, so offsets such as now - 30_000 are measured
        // from the same instant.
        setup(System.currentTimeMillis())
        val pooled = MaxInterstitialAd("pool", activity)
        AdManager.interstitialAds.add(pooled)
        AdManager.showInterstitialIfDue(activity)
        // Removal from the pool is the sign that the ad was taken to be shown.
        return pooled !in AdManager.interstitialAds
    }

    @Test
    fun pacingRulesDecideFromStoredTimesAndCounts() {
        val decisions = mapOf(
            "due" to shows { },
            "too soon after an ad" to shows { now -> AdTimingConfig.lastAdTime = now - 30_000L },
            "too soon after an interstitial" to shows { now ->
                CloseHelper.putValue(activity, now - 120_000L, "last_interstitial_time")
            },
            "count reached" to shows { now ->
                CloseHelper.putValue(activity, now - 60_000L, "session_start_time")
                // Seven interstitials in a session that began a minute ago; the test expects no
                // further ad.
                CloseHelper.putValue(activity, 7, "session_interstitial_count")
            },
            "count of an expired session" to shows { now ->
                CloseHelper.putValue(activity, now - 1_900_000L, "session_start_time")
                // The same count in a session that began about 31.7 minutes ago; the test expects
                // it no longer to block.
                CloseHelper.putValue(activity, 7, "session_interstitial_count")
            },
            "premium" to shows { CloseHelper.putValue(activity, true, "face.downloader.IS_PREMIUM") },
        )
        assertEquals(
            mapOf(
                "due" to true,
                "too soon after an ad" to false,
                "too soon after an interstitial" to false,
                "count reached" to false,
                "count of an expired session" to true,
                "premium" to false,
            ),
            decisions
        )
    }
}
