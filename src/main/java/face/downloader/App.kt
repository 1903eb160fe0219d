/*
 * Wraps the base context with the locale from LocaleManager and keeps itself in a static field, so
 * getContext can hand it out. onCreate then applies the saved light/dark choice and starts the
 * push and attribution SDKs.
 */
package face.downloader

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.appsflyer.AppsFlyerLib
import com.onesignal.OneSignal
import face.downloader.utils.LocaleManager
import se.zentafen.admob_utils.AppOpenAdManager

class App : Application() {

    companion object {
        const val DEFAULT_THEME_MODE = 0

        /**
         * Set in onCreate, so calling getContext before then throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var context: Context

        /** The application context, for the older Java screens' helpers. */
        @JvmStatic
        fun getContext(): Context = context
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleManager.setLocale(base))
    }

    override fun onCreate() {
        super.onCreate()
        context = this

        // Reads the stored theme_mode. When nothing is stored it falls back to 2, which the branch
        // below maps to follow-system.
        val mode = getSharedPreferences("app_settings", MODE_PRIVATE)
            .getInt("theme_mode", 2)


        // For example, a stored 1 forces dark mode, and any value other than 0 or 1 follows the
        // system.
        AppCompatDelegate.setDefaultNightMode(
            when (mode) {
                0 -> AppCompatDelegate.MODE_NIGHT_NO
                1 -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )

        OneSignal.initWithContext(this, "YOUR_APP_ID")
        val devKey = getString(R.string.apps_flyers_id)
        val appsflyer = AppsFlyerLib.getInstance()
        appsflyer.init(devKey, null, applicationContext)
        appsflyer.setDebugLog(false)
        appsflyer.start(applicationContext)
    }

    /**
     * Created once the ad SDK is ready (AdStartupAction), then reused.
     */
    var appOpenAdManager: AppOpenAdManager? = null
}
