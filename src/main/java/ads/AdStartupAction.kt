/*
 * Runs app-open ad setup and ad preloading as one deferred call. invoke() casts first to the
 * Activity and second to the completion function. It then attaches a callback to the App's shared
 * AppOpenAdManager, creating and caching it on first use, or runs the completion at once when the
 * application is not App. Finally it queues native and interstitial loads through AdManager.
 */
package ads

import android.app.Activity
import android.app.Application

import se.zentafen.admob_utils.AdStateCallback
import se.zentafen.admob_utils.AppOpenAdManager

import face.downloader.App
import face.downloader.R

// One deferred call per instance; kind selects which call invoke() runs.
class AdStartupAction : () -> Any? {
    @JvmField
    val kind: Int

    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    @JvmField
    val third: Boolean

    constructor(first: Any?, second: Any?, third: Boolean, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Sets the same fields as the other constructor; only the parameter order differs, so callers
     * can pass third before second.
     */
    constructor(first: Any?, third: Boolean, second: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.third = third
        this.second = second
    }

    override fun invoke(): Any? {
        // The when has only an else branch, so every kind value runs the same startup path, and
        // third is never read there.
        return when (kind) {
            else -> {
                // For the startup path, first must be an Activity and second a function, or these
                // casts throw.
                val activity: Activity = first as Activity
                val application: Application? = activity.application
                val onComplete = second as () -> Any?
                if (application != null) {
                    val result: Any? = if (application is App) {
                        // On the App path onComplete is not called directly here; it runs later,
                        // when the manager reports the ad unavailable or dismissed.
                        val showCallback = object : AdStateCallback {
                            override fun onAdUnavailable() { onComplete.invoke() }
                            override fun onAdDismissed() { onComplete.invoke() }
                        }
                        // The manager is created once and cached on the App, so later calls reuse
                        // it and only replace the callback below.
                        var manager = application.appOpenAdManager
                        if (manager == null) {
                            val string = application.getString(R.string.ad_unit_app_open)
                            manager = AppOpenAdManager(application, string, AdsInitChecker(application))
                            application.appOpenAdManager = manager
                        }
                        manager.callback = showCallback
                        manager
                    } else {
                        // Without the App subclass there is no manager to wait on, so completion
                        // runs immediately.
                        onComplete.invoke()
                        Unit
                    }
                    if (result == null) {
                        onComplete.invoke()
                    }
                } else {
                    onComplete.invoke()
                }
                // Preloading runs after the completion wiring on every path: 4 small and 4 medium
                // native ads (8 requests), then 3 interstitials.
                for (i in 0 until 4) {
                    AdManager.loadNativeAd(activity, "small")
                    AdManager.loadNativeAd(activity, "medium")
                }
                for (i in 0 until 3) {
                    AdManager.loadInterstitial(activity)
                }
                Unit
            }
        }
    }
}
