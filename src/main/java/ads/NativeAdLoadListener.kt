/*
 * Handles the result of one native ad load started by AdManager.loadNativeAd. A loaded ad is
 * wrapped together with its loader and template type, then added to AdManager's small or medium
 * pool. A failed load is logged and retried after a growing delay, with each retry making a new
 * loader and listener whose retryCount is one higher.
 */
package ads

import analytics.AdEventLogger
import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import face.downloader.utils.ads.AdAnalytics

internal class NativeAdLoadListener(
    private val loader: MaxNativeAdLoader,
    private val templateType: String,
    private val activity: Activity,
    private val retryCount: Int
) : MaxNativeAdListener() {

    override fun onNativeAdLoaded(view: MaxNativeAdView?, ad: MaxAd) {
        val container = NativeAdContainer(
            loader = loader,
            native = view,
            ad = ad,
            templateType = templateType
        )
        // Any template other than "medium" goes into the small pool, which matches loadNativeAd's
        // choice of ad unit.
        if (templateType == "medium") AdManager.mediumAds.add(container)
        else AdManager.smallAds.add(container)
        AdEventLogger.logLoaded(activity, AdAnalytics.AdType.NATIVE)
    }

    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
        AdEventLogger.logLoadFailed(
            activity,
            AdAnalytics.AdType.NATIVE,
            error.message
        )
        // retryCount values 0, 1 and 2 schedule a retry. The attempt made with retryCount 3 is not
        // retried, which makes four attempts in all.
        if (retryCount < 3) {
            // Quadratic backoff: 1s, 4s, 9s
            val delay = (Math.pow((retryCount + 1).toDouble(), 2.0) * 1000).toLong()
            Handler(Looper.getMainLooper()).postDelayed({
                AdManager.loadNativeAd(activity, templateType, retryCount + 1)
            }, delay)
        }
    }
}
