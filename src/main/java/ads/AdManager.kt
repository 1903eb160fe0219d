/*
 * Drives the app's AppLovin MAX ads. It passes consent on and initializes the SDK once, keeps
 * shared pools of ready native ads (small and medium) and interstitials, and decides when an
 * interstitial may be shown. Loads go through loadNativeAd and loadInterstitial. These return at
 * once until the SDK reports that it is initialized, so initAds must have completed first. Session
 * counters and times are kept in preferences through CloseHelper.
 */
package ads

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import app.ads.InterstitialAdCallback
import app.actions.DispatchFunction
import analytics.AdEventLogger
import databinding.ProgressDialogBinding
import helpers.CloseHelper
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.google.android.ump.UserMessagingPlatform
import face.downloader.R
import face.downloader.utils.ads.AdAnalytics.AdType
import se.zentafen.admob_utils.NativeTemplateView
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

object AdManager {
    /**
     * This is set before the SDK setup starts. A second initAds call therefore goes straight to
     * its callback, even while the first is still initializing.
     */
    internal val initialized = AtomicBoolean(false)
    /**
     * Native ads ready to show, filled by NativeAdLoadListener. preloadNativeAd keeps loading
     * while fewer than 4 are held.
     */
    internal val smallAds = mutableListOf<NativeAdContainer>()
    internal val mediumAds = mutableListOf<NativeAdContainer>()
    /**
     * Interstitials ready to show. showInterstitialIfDue takes from the front and tops the pool
     * up.
     */
    internal val interstitialAds = mutableListOf<MaxInterstitialAd>()

    fun initAds(activity: Activity, callback: () -> Any?) {
        if (initialized.get()) {
            callback.invoke()
            return
        }
        initialized.set(true)
        val consentInfo = UserMessagingPlatform.getConsentInformation(activity)
        // The consent state is handed to AppLovin before initialization, so the SDK starts with
        // it.
        val canRequestAds = consentInfo.canRequestAds()
        AppLovinPrivacySettings.setHasUserConsent(canRequestAds, activity)
        AppLovinPrivacySettings.setDoNotSell(false, activity)
        // The rest of the setup runs on a single background thread, which ends once the SDK has
        // been asked to initialize; the callback then runs on the main thread.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            val config = AppLovinSdkInitializationConfiguration.builder(activity.getString(R.string.applovin_sdk_key), activity)
                .setMediationProvider(AppLovinMediationProvider.MAX)
                .build()
            AppLovinSdk.getInstance(activity).initialize(config) { activity.runOnUiThread { callback.invoke() } }
            executor.shutdown()
        }
    }

    /**
     * Starts the ads after the splash; onDone runs once the app-open ad is closed or none can be
     * shown. A premium user gets no ads, so onDone runs at once.
     */
    fun showColdStartAdAfterSplash(activity: Activity, isShareIntent: Boolean, onDone: () -> Any?) {
        if (CloseHelper.isAdFree(activity)) {
            onDone.invoke()
            return
        }
        // AdStartupAction is passed as the initAds callback, so it runs after SDK setup, or at
        // once if setup was already done.
        initAds(activity, AdStartupAction(activity, onDone, isShareIntent, 4))
    }

    /**
     * Requests one native ad. Any templateType other than "medium" uses the small unit. retryCount
     * goes to the listener, which calls back here with the count one higher when a load fails.
     */
    internal fun loadNativeAd(activity: Activity, templateType: String, retryCount: Int = 0) {
        // The SDK refuses loads until its setup has finished.
        if (!AppLovinSdk.getInstance(activity).isInitialized) return
        val adUnitId = if (templateType == "medium") {
            activity.getString(R.string.native_ad_unit_id)
        } else {
            activity.getString(R.string.native_small_ad_unit_id)
        }
        val loader = MaxNativeAdLoader(adUnitId, activity)
        loader.setNativeAdListener(
            NativeAdLoadListener(
                loader = loader,
                templateType = templateType,
                activity = activity,
                retryCount = retryCount
            )
        )
        loader.loadAd()
    }

    /**
     * Loads one interstitial. onAdLoaded, when given, and retryCount are handed to
     * InterstitialAdCallback.
     */
    internal fun loadInterstitial(activity: Activity, onAdLoaded: ((MaxInterstitialAd) -> Unit)? = null, retryCount: Int = 0) {
        if (!AppLovinSdk.getInstance(activity).isInitialized) return
        val interstitial = MaxInterstitialAd(
            activity.getString(R.string.interstitial_ad_unit_id),
            activity
        )
        interstitial.setListener(InterstitialAdCallback(onAdLoaded, interstitial, activity, retryCount))
        interstitial.loadAd()
    }

    /**
     * Loads a native ad straight into a template view instead of taking one from the pools. Inside
     * with(view), the names context, adLoader and templateType refer to the view.
     */
    fun bindNativeTemplate(view: NativeTemplateView): Unit = with(view) {
        if (CloseHelper.isAdFree(context) || !AppLovinSdk.getInstance(context).isInitialized) return

        val adUnitId = if (getTemplateTypeName() == "medium") {
            context.getString(R.string.native_ad_unit_id)
        } else {
            context.getString(R.string.native_small_ad_unit_id)
        }

        onAdShown = NativeAdCallback(this, 0)
        onLoadFailed = NativeAdCallback(this, 1)

        // The loader is created once per view and then reused, so rebinding the same view keeps
        // the ad unit chosen on its first bind.
        if (adLoader == null) {
            val loader = MaxNativeAdLoader(adUnitId, context)
            loader.setNativeAdListener(NativeTemplateAdListener(this))
            adLoader = loader
        }

        // A templateType of 0 picks the small layout; every other value picks the medium one.
        val layoutId = if (templateType == 0) R.layout.applovin_native_small else R.layout.applovin_native_medium
        val binder = MaxNativeAdViewBinder.Builder(layoutId)
            .setTitleTextViewId(R.id.titleTv)
            .setBodyTextViewId(R.id.bodyTv)
            .setAdvertiserTextViewId(R.id.advertiserTv)
            .setIconImageViewId(R.id.iconView)
            .setMediaContentViewGroupId(R.id.mediaView)
            .setOptionsContentViewGroupId(R.id.optionsView)
            .setStarRatingContentViewGroupId(R.id.starRatingView)
            .setCallToActionButtonId(R.id.ctaButton)
            .build()

        val nativeAdView = MaxNativeAdView(binder, context)
        // Each call builds a fresh ad view for the loader to fill.
        adLoader?.loadAd(nativeAdView)
    }

    internal fun preloadNativeAd(activity: Activity, templateType: String) {
        if (CloseHelper.isAdFree(activity)) return
        val targetList = if (templateType == "medium") mediumAds else smallAds
        // Starts at most one load per call, and the check counts finished ads only. For example,
        // with 2 medium ads held, two more calls are needed to reach 4.
        if (targetList.size < 4) loadNativeAd(activity, templateType)
    }

    /**
     * Shows an interstitial only when every gate passes. It needs 60 s since
     * AdTimingConfig.lastAdTime, 180 s since the stored last interstitial, and fewer than 7
     * interstitials in the current session.
     */
    internal fun showInterstitialIfDue(activity: FragmentActivity) {
        if (CloseHelper.isAdFree(activity)) return

        val currentTime = System.currentTimeMillis()
        val sessionStartTime = (CloseHelper.getPref(activity, 0L, "session_start_time") as Number).toLong()

        // 1800000 ms is 30 minutes. A missing start time of 0 also opens a new session and zeroes
        // both counters.
        if (sessionStartTime == 0L || System.currentTimeMillis() - sessionStartTime >= 1800000L) {
            CloseHelper.putPref(activity, System.currentTimeMillis(), "session_start_time")
            CloseHelper.putPref(activity, 0, "session_interstitial_count")
            CloseHelper.putPref(activity, 0, "session_app_open_count")
        }

        // For example, if lastAdTime was 45 s ago, the method returns here without showing or
        // preloading anything.
        if (currentTime - AdTimingConfig.lastAdTime < 60000L) return

        val lastInterstitialTime = (CloseHelper.getPref(activity, 0L, "last_interstitial_time") as Number).toLong()
        if (currentTime - lastInterstitialTime < 180000L) return

        if ((CloseHelper.getPref(activity, 0, "session_interstitial_count") as Number).toInt() >= 7) return

        // A pooled ad is shown at once. When the pool is empty, this same lambda is handed to
        // loadInterstitial as onAdLoaded.
        val onAdLoaded: (MaxInterstitialAd) -> Unit = { showWithProgress(activity, it) }
        val ad = interstitialAds.firstOrNull()
        if (ad != null) {
            onAdLoaded.invoke(ad)
            if (interstitialAds.removeAt(0) == null) loadInterstitial(activity, onAdLoaded)
        } else {
            loadInterstitial(activity, onAdLoaded)
        }

        // Starts one more load after each show attempt while the pool holds 3 or fewer ads.
        if (interstitialAds.size <= 3) loadInterstitial(activity)
    }

    private fun showWithProgress(activity: FragmentActivity, maxInterstitialAd: MaxInterstitialAd) {
        // An ad that is not ready is only logged as an error, and nothing is shown.
        val ready = maxInterstitialAd.isReady
        if (ready) {
            val callback = DispatchFunction(16, maxInterstitialAd, activity)

            val progressDialogBinding = ProgressDialogBinding.inflate(LayoutInflater.from(activity))
            val dialog = Dialog(activity)
            // The dialog is not cancelable, so the user cannot close the loading dialog before the
            // ad appears.
            dialog.setCancelable(false)
            dialog.setContentView(progressDialogBinding.root)
            // ColorDrawable(0) is fully transparent, so only the dialog's own layout shows.
            dialog.window?.setBackgroundDrawable(ColorDrawable(0))
            dialog.show()
            // The dialog is closed and the ad shown after a fixed 1000 ms on the main handler.
            Handler(Looper.getMainLooper()).postDelayed({
                dialog.dismiss()
                callback.invoke()
            }, 1000L)
        } else {
            AdEventLogger.logAdError(activity, AdType.INTERSTITIAL, "Ad not ready")
        }
    }
}
