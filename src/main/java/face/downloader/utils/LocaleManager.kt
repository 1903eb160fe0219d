/*
 * Applies the app's stored language and night-mode preferences. setLocale builds a new language
 * Context, while setNewLocale saves a new language through CloseHelper and patches existing
 * resources. setConfig picks the process-wide night mode from the stored "uiMode" value or, when
 * that follows the system, from the configuration's night bits. getSystemLanguage maps the device
 * locale onto a supported language.
 */
package face.downloader.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import app.media.SupportedLanguages
import compat.LocaleListHelper
import face.downloader.R
import face.downloader.models.extensions.ContextExtensions
import java.util.Locale
import helpers.CloseHelper

object LocaleManager {
    /**
     * This also changes the JVM default locale; the caller gets a new Context, and the receiver's
     * own resources stay as they were.
     */
    private fun Context.createLocaleResources(language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)

        val configuration = Configuration(getSystemConfig()).apply { setLocale(locale) }
        return createConfigurationContext(configuration)
    }

    private fun getSystemConfig() = Resources.getSystem().configuration

    @SuppressLint("NewApi")
    private fun getSystemLocale(): Locale {
        val config = getSystemConfig()
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) LocaleListHelper.firstLocale(config.locales) else config.locale
    }

    /**
     * Only an explicit night-no value maps to light; night-yes and undefined both map to
     * MODE_NIGHT_YES.
     */
    private fun Configuration.getUiMode() = when (uiMode and Configuration.UI_MODE_NIGHT_MASK) {
        Configuration.UI_MODE_NIGHT_NO -> AppCompatDelegate.MODE_NIGHT_NO
        else -> AppCompatDelegate.MODE_NIGHT_YES
    }

    /**
     * The stored mode is applied as is unless it is FOLLOW_SYSTEM, and only then are newConfig's
     * night bits read; newConfig itself is returned unchanged.
     */
    fun setConfig(
        context: Context,
        newConfig: Configuration = getSystemConfig()
    ): Configuration {
        val uiMode = CloseHelper.getPreference(
            context, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, "uiMode"
        )
        AppCompatDelegate.setDefaultNightMode(
            if (uiMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) newConfig.getUiMode() else uiMode
        )
        return newConfig
    }

    fun setLocale(context: Context, language: String = CloseHelper.getLanguage(context)): Context {
        return context.createLocaleResources(language)
    }

    /**
     * Saves the language, patches baseContext's existing resources in place, and recreates an
     * Activity so its views reload; a language equal to the stored one changes nothing.
     */
    fun setNewLocale(context: Context, baseContext: Context, redirectIntent: Intent? = null, language: String) {
        if (CloseHelper.getLanguage(context) == language) return

        CloseHelper.putPreference(context, language, "language")
        baseContext.updateLocaleResources(language)

        if (context is Activity) with(ContextExtensions) { context.recreateActivity(redirectIntent) }
    }

    private fun Context.updateLocaleResources(language: String) {
        val locale = Locale(language)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(
            Configuration(getSystemConfig()).apply { setLocale(locale) }, resources.displayMetrics
        )
    }

    @SuppressLint("NewApi")
    fun getSystemLanguage(): String {
        val langCode = getSystemLocale().language
        // The match ignores case and returns the list's own spelling; a system language absent
        // from the list falls back to "en".
        return SupportedLanguages.languages.firstOrNull {
            it.equals(langCode, ignoreCase = true)
        } ?: "en"
    }

    fun Context.isRtl(): Boolean {
        // The direction comes from the stored app language, not the device locale.
        val lang = CloseHelper.getLanguage(this)
        return TextUtils.getLayoutDirectionFromLocale(Locale(lang)) == View.LAYOUT_DIRECTION_RTL
    }

    fun Activity.resetActivityTitle() {
        try {
            val info = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
            val labelRes = info.labelRes
            // A labelRes of 0 means the activity declares no label of its own, so the app name is
            // used.
            if (labelRes != 0) {
                setTitle(labelRes)
            } else {
                setTitle(R.string.app_name)
            }
        } catch (e: Exception) {
            // Keep the current title
        }
    }
}
