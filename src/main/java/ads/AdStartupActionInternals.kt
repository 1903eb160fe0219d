// Swept-in SDK internals that were part of the first commit's AdStartupAction; kept out of the build (README).
// The app's own part is AdStartupAction.kt.
package ads

import android.app.Activity
import android.app.Application

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController

import app.actions.DispatchingAction
import app.messaging.TaggedHolder
import app.ads3.AppOpenAdManager
import ads.AdManager
import app.ui.actions.MainActivityAction

import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.controllers.PublisherCallbacks
import com.inmobi.media.Kl

import face.downloader.App
import face.downloader.R
import face.downloader.ui.main.MainActivity

import kotlin.collections.p_2

import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Settings

import org.xmlpull.v1.XmlPullParser

// One deferred call per instance; kind selects which call invoke() runs.
class AdStartupActionInternals : () -> Any? {
    /**
     * Selects the call made by invoke(): 0 to 3 forward the three values to library helpers, and
     * any other value runs the startup branch that sets up app-open ads and preloads ads.
     */
    @JvmField
    val kind: Int

    /**
     * The receiver of the selected call, and the MainActivity in the startup branch; second is the
     * argument or callback and third the flag passed along.
     */
    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    @JvmField
    val third: Boolean

    /**
     * Both constructors store the same four fields and differ only in whether second or third
     * comes first, so callers with either argument order build the same object.
     */
    constructor(first: Any?, second: Any?, third: Boolean, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    constructor(first: Any?, third: Boolean, second: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.third = third
        this.second = second
    }

    override fun invoke(): Any? {
        return when (kind) {
            0 -> InMobiBanner.a(first as InMobiBanner, second as PublisherCallbacks, third)
            1 -> Kl.a(first as XmlPullParser, third, second as Kl)
            2 -> NavController.NavControllerNavigatorState.j(
                first as NavController.NavControllerNavigatorState,
                second as NavBackStackEntry,
                third
            )
            3 -> Http2Connection.ReaderRunnable.e(first as Http2Connection.ReaderRunnable, third, second as Settings)
            else -> {
                // Startup branch: onComplete is called at once when the application is missing or
                // isn't App; otherwise it is wrapped and stored as the manager's onDismissed
                // instead of being called here.
                val activity: Activity = first as MainActivity
                val application: Application? = activity.application
                val onComplete = second as MainActivityAction
                if (application != null) {
                    val result: Any? = if (application is App) {
                        val showCallback = p_2(onComplete, 17)
                        // One AppOpenAdManager is kept on the App and reused; it is created, with
                        // the app-open unit id, only the first time this branch finds none.
                        var manager = application.appOpenAdManager
                        if (manager == null) {
                            val string = application.getString(R.string.ad_unit_app_open)
                            manager = AppOpenAdManager(application, string, DispatchingAction(application, 26))
                            application.appOpenAdManager = manager
                        }
                        // Set on every run, so the latest third value decides
                        // shouldShowOnForeground even when the manager already existed.
                        manager.shouldShowOnForeground = third
                        manager.onDismissed = TaggedHolder(showCallback, 20)
                        manager
                    } else {
                        onComplete.invoke()
                        Unit
                    }
                    if (result == null) {
                        onComplete.invoke()
                    }
                } else {
                    onComplete.invoke()
                }
                // Preloading runs in every case, after the callback handling: eight native
                // requests (four small, four medium) and three interstitial requests.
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
