/*
 * Loads and shows a single AppLovin MAX app-open ad for the whole process, and requests a new one
 * after each dismissal. Process lifecycle callbacks set isForeground, while the ad listener
 * callbacks clear isLoading and isShowing, and together these flags decide when a load or a show
 * may start. The optional callback is told when no ad can be shown and when a shown ad closes.
 */
package se.zentafen.admob_utils

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import face.downloader.App
import ads.AdsInitChecker
import utils.TimeUtils

class AppOpenAdManager(
    app: App,
    adUnitId: String,
    isAdsInit: AdsInitChecker
) : DefaultLifecycleObserver, MaxAdListener {

    val autoShowEnabled: Boolean = true
    val isAdsInit: () -> Boolean = isAdsInit

    val appOpenAd: MaxAppOpenAd

    var loadTimeMillis: Long = 0L
    var isLoading: Boolean = false

    var callback: AdStateCallback? = null
    var isShowing: Boolean = false
    var isForeground: Boolean = true

    init {
        appOpenAd = MaxAppOpenAd(adUnitId, app.applicationContext)
        appOpenAd.setListener(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    // A loaded ad is only considered usable for four hours.
    fun canShowAd(): Boolean {
        // The limit works out to 14,400,000 ms, and the comparison is strict, so an ad loaded
        // exactly that long ago is rejected.
        return appOpenAd.isReady && (TimeUtils.currentTimeMillis().minus(loadTimeMillis) < 4 * 60 * 60 * 1000L) && isAdsInit.invoke()
    }

    fun showAdIfAvailable() {
        log("showAdIfAvailable")
        if (isShowing) {
            log("The app open ad is already showing.")
            return
        }

        if (!canShowAd()) {
            log("The app open ad is not ready yet.")
            callback?.onAdUnavailable()
            // isLoading stops a second request while one is pending; the caller still gets
            // onAdUnavailable even when a load starts here.
            if (isAdsInit.invoke() && !isLoading && !canShowAd()) {
                log("start load Ad.")
                isLoading = true
                appOpenAd.loadAd()
            }
            return
        } else {
            // The flag is set before showAd so that a later call from onStart or onAdLoaded
            // returns early; it is cleared by onAdHidden or onAdDisplayFailed.
            isShowing = true
            appOpenAd.showAd()
        }
    }

    override fun onAdLoaded(ad: MaxAd) {
        log("Ad was loaded.")
        isLoading = false
        loadTimeMillis = TimeUtils.currentTimeMillis()

        // A load that finishes in the background is kept and shown on the next onStart instead.
        if (autoShowEnabled && isForeground) {
            showAdIfAvailable()
        }
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        log("onAdFailedToLoad: ${error.message}")
        isLoading = false
        callback?.onAdUnavailable()
    }

    override fun onAdDisplayed(ad: MaxAd) {
        log("Ad showed fullscreen content.")
    }

    override fun onAdHidden(ad: MaxAd) {
        log("Ad dismissed fullscreen content.")
        isShowing = false
        isForeground = false
        callback?.onAdDismissed()
        // Requesting the next ad right after dismissal lets one be ready by the next return to the
        // foreground.
        if (!isLoading && !canShowAd()) {
            log("start load Ad.")
            isLoading = true
            appOpenAd.loadAd()
        }
    }

    override fun onAdClicked(ad: MaxAd) {
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        log(error.message)
        isShowing = false
        callback?.onAdDismissed()
    }

    override fun onStart(owner: LifecycleOwner) {
        // autoShowEnabled is always true, so this branch runs on every start.
        if (!isForeground || autoShowEnabled) {
            log("onMoveToForeground")
            showAdIfAvailable()
        }
        isForeground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        log("onMoveToBackground")
        isForeground = false
    }

    companion object {
        fun log(msg: String) {
            Log.d("AppOpen_Log", msg)
        }
    }
}
