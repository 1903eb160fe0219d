/*
 * Wraps showing an interstitial ad as a no-argument function that also records when it was shown
 * and how many were shown this session.
 */
package app.actions

import androidx.fragment.app.FragmentActivity
import com.applovin.mediation.ads.MaxInterstitialAd
import face.downloader.utils.ads.AdAnalytics.AdType
import helpers.CloseHelper
import analytics.AdEventLogger
import ads.AdTimingConfig

/**
 * Deferred action chosen by [kind], applied to [receiver] with [argument] when invoked.
 */
class DispatchFunction(
    val kind: Int,
    val receiver: Any?,
    val argument: Any?
) : () -> Any? {
    override fun invoke(): Any? {
        // Every kind value reaches the else branch.
        return when (kind) {
            else -> {
                // A null or wrongly typed receiver or argument makes these casts throw before
                // anything is shown.
                val ad = receiver as MaxInterstitialAd
                val activity = argument as FragmentActivity
                ad.showAd(activity)
                // One timestamp feeds both the in-memory and the stored last-show time, so they
                // agree.
                val now = System.currentTimeMillis()
                AdTimingConfig.lastAdTime = now
                CloseHelper.putValue(activity, now, "last_interstitial_time")
                // The stored count defaults to 0 and is written back plus one, so 2 becomes 3.
                val count = (CloseHelper.getValue(activity, 0, "session_interstitial_count") as Number).toInt()
                CloseHelper.putValue(activity, count + 1, "session_interstitial_count")
                AdEventLogger.logAdShown(activity, AdType.INTERSTITIAL)
                Unit
            }
        }
    }
}
