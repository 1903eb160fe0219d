package helpers

import android.content.Context
import face.downloader.utils.LocaleManager

/**
 * The app's one preferences helper (callers also import it as helper., prefs., premium., preferences.
 * and app.util.CloseHelper). Values live in the default preferences file; a get returns the stored
 * value, or the default when the key is unset.
 */
object CloseHelper {
    private fun prefs(context: Context) =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    fun <T> getPreference(context: Context, default: T, key: String): T =
        (prefs(context).all[key] as T?) ?: default

    fun putPreference(context: Context, value: Any?, key: String) {
        prefs(context).edit().apply {
            when (value) {
                null -> remove(key)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
    }

    fun <T> read(context: Context, default: T, key: String): T = getPreference(context, default, key)
    fun <T> getValue(context: Context, default: T, key: String): T = getPreference(context, default, key)
    fun <T> getPref(context: Context, default: T, key: String): T = getPreference(context, default, key)
    fun savePreference(context: Context, value: Any?, key: String) = putPreference(context, value, key)
    fun putValue(context: Context, value: Any?, key: String) = putPreference(context, value, key)
    fun putPref(context: Context, value: Any?, key: String) = putPreference(context, value, key)

    fun getLanguage(context: Context): String =
        getPreference(context, LocaleManager.getSystemLanguage(), "language")

    // Written by BillingManager.updatePurchaseState.
    fun isPremium(context: Context): Boolean = getPreference(context, false, "face.downloader.IS_PREMIUM")

    fun isAdFree(context: Context): Boolean = isPremium(context)

    fun showAds(context: Context): Boolean = getPreference(context, true, "face.downloader.SHOW_ADS")

    // Written by the billing client's setup (MultiAdapter): the remove-ads offer needs billing.
    fun canShowPositiveButton(context: Context): Boolean =
        getPreference(context, false, "face.downloader.SUPPORT_BILLING")
}
