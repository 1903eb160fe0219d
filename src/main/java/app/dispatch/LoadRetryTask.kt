package app.dispatch

import ads.AdManager
import android.app.Activity
import com.applovin.mediation.ads.MaxInterstitialAd

/**
 * Loads the interstitial again after a failed load, one retry further on.
 */
class LoadRetryTask(
    private val activity: Activity,
    private val callback: ((MaxInterstitialAd) -> Unit)?,
    private val retryCount: Int
) : Runnable {
    override fun run() {
        AdManager.loadInterstitial(activity, callback, retryCount + 1)
    }
}
