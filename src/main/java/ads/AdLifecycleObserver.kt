/*
 * Preloads ads when an observed activity starts. A start that is not ad-free, and that comes at
 * least five minutes after the last loading round, does two things: it tops up the interstitials
 * and it asks for one small and one medium native ad. The timestamp lives in this singleton, so
 * every activity attached through attachTo shares it.
 */
package ads

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import helpers.CloseHelper

object AdLifecycleObserver : DefaultLifecycleObserver {
    /**
     * Holds the time in ms of the last start that triggered loading. Its initial value of 0 lets
     * the first start pass the five-minute check.
     */
    private var lastShowTime = 0L
    private var sessionFlag = false

    /**
     * Observes the activity itself, as onStart needs the Activity to load ads with.
     */
    fun attachTo(activity: ComponentActivity) {
        activity.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
        // Any owner that is not an Activity is ignored, because the loaders need an Activity.
        val activity = owner as? Activity ?: return
        if (CloseHelper.isAdFree(activity)) return
        val currentTime = System.currentTimeMillis()
        // 300000 ms is five minutes. For example, a start 200 s after the last loading round
        // returns here, and the window is not extended.
        if (currentTime - lastShowTime < 300000L) return
        if (!CloseHelper.isAdFree(activity) && AdManager.interstitialAds.size < 3) {
            AdManager.loadInterstitial(activity)
        }
        AdManager.preloadNativeAd(activity, "small")
        AdManager.preloadNativeAd(activity, "medium")
        // The time is stamped only after loading has been requested, so skipped starts never move
        // the window.
        lastShowTime = currentTime
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }
}
