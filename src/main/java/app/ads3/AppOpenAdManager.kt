/*
 * Shows a MAX app open ad each time the whole process returns to the foreground, acting as both
 * the process lifecycle observer and the ad's listener, both registered in init. onStart either
 * shows a ready, fresh ad or invokes the stored dismissal callback and, once ads are initialized,
 * starts a load. The load, display and hide callbacks reset the isShowing and isLoading flags,
 * which stop a second show or a second load from starting while one is in progress. After the ad
 * is hidden, a new one is loaded so the next foreground has one ready.
 */
package app.ads3

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.actions.DispatchingAction
import app.messaging.TaggedHolder
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import face.downloader.App
import java.util.Date

class AppOpenAdManager(app:App,adUnitId:String,private val adsInitialized: DispatchingAction) : DefaultLifecycleObserver,
    MaxAdListener {
    private var skipNextForeground: Boolean = false
    private var onDismissed: TaggedHolder? = null
    private var isShowing:Boolean = false
    private var isLoading:Boolean = false
    private var shouldShowOnForeground: Boolean = true
    private var lastLoadTime: Long = 0
    private val appOpenAd =MaxAppOpenAd(adUnitId,app.applicationContext)
    override fun onStart(owner: LifecycleOwner) {

        if (shouldShowOnForeground && skipNextForeground) {
            skipNextForeground = false
            shouldShowOnForeground = false
            return
        }
        log("onMoveToForeground")
        log("showAdIfAvailable")
        // If the app open ad is already showing, do not show the ad again.
        if (isShowing) {
            log("The app open ad is already showing.")
            return
        }
        if (!isAdAvailable()) {
            log("The app open ad is not ready yet.")
            // The holder's value is cast to a no-argument function, so a value of any other type
            // throws ClassCastException here.
            onDismissed?.let { (it.value as (()->Unit)).invoke() }
            if (adsInitialized.invoke()) {

                // Availability is checked again alongside isLoading so a load already in flight,
                // or a ready ad, does not trigger another load.
                if (!isLoading && !isAdAvailable()) {
                    log("start load Ad.")
                    isLoading = true
                    appOpenAd.loadAd()
                }
            }
            return
        }
        // Update the flag and show the app open ad.
        isShowing = true
        appOpenAd.showAd()
    }

    // A loaded ad is only shown within four hours of loading.
    fun isAdAvailable(): Boolean = appOpenAd.isReady && Date().time - lastLoadTime < 3600 * 4*1000&&adsInitialized.invoke()
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {

    }

    override fun onAdClicked(ad: MaxAd) {
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        log(error.message)
        // Clearing the flag after a failed display lets the next foreground try again.
        isShowing = false
        onDismissed?.let { (it.value as (()->Unit)).invoke() }

    }

    override fun onAdDisplayed(ad: MaxAd) {
        log("Ad showed fullscreen content.")
    }

    override fun onAdHidden(ad: MaxAd) {
        // Called when the ad is dismissed.
        log("Ad dismissed fullscreen content.")
        // Resetting isShowing here is what allows a later foreground to show another ad.
        isShowing = false
        shouldShowOnForeground = false
        onDismissed?.let { (it.value as (()->Unit)).invoke() }

        if (!isLoading && !isAdAvailable()) {
            log("start load Ad.")

            isLoading = true

            appOpenAd.loadAd()
        }
    }

    override fun onAdLoadFailed(s: String, maxError: MaxError) {
        log("onAdFailedToLoad: " + maxError.message)
        // Clearing isLoading lets the next onStart or onAdHidden retry the load.
        isLoading = false

        onDismissed?.let { (it.value as (()->Unit)).invoke() }
    }

    override fun onAdLoaded(ad: MaxAd) {
        log("Ad was loaded.")
        isLoading = false

        // This timestamp starts the freshness window checked in isAdAvailable.
        lastLoadTime = Date().time
    }
    companion object{
        private  fun log(it:String)= Log.d("AppOpen_Log",it)
    }

    override fun onStop(owner: LifecycleOwner) {
        log("onMoveToBackground")

        shouldShowOnForeground = false
    }

    override fun onDestroy(owner: LifecycleOwner) {

    }
    /**
     * Because the observer is added to ProcessLifecycleOwner, onStart and onStop follow the app as
     * a whole rather than a single activity. Adding an observer must happen on the main thread.
     */
    init {
        appOpenAd.setListener(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this);

    }
}
