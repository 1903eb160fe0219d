/*
 * Connects native ad callbacks to a NativeTemplateView. A failed load hides the view and runs its
 * onLoadFailed hook. A successful load first destroys the ad the view still holds, then stores the
 * new ad and, when a rendered view arrives, shows it and runs onAdShown.
 */
package ads

import android.util.Log
import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import se.zentafen.admob_utils.NativeTemplateView

class NativeTemplateAdListener(private val view: NativeTemplateView) : MaxNativeAdListener() {
    override fun onNativeAdClicked(ad: MaxAd) {
        Log.d("NativeTemplateView", "onNativeAdClicked")
    }

    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
        Log.e("NativeTemplateView", "onNativeAdLoadFailed: ${error.message}")
        view.visibility = View.GONE

        view.onLoadFailed?.invoke()
    }

    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
        Log.d("NativeTemplateView", "onNativeAdLoaded")
        // The old ad is destroyed through the view's own loader before being replaced, so the view
        // keeps only one ad alive.
        view.nativeAd?.let {
            view.adLoader?.destroy(it)
        }

        view.nativeAd = ad

        // Without a view the ad is stored, but nothing is shown and onAdShown is not invoked.
        if (nativeAdView !=null){
            // Clearing first leaves the new ad view as the only child.
            view.removeAllViews()
            view.addView(nativeAdView)
            view.visibility = View.VISIBLE

            view.onAdShown?.invoke()
        }


    }
}
