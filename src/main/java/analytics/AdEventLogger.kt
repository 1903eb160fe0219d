/*
 * Writes one Logcat line per ad event under one shared tag, at debug level for loads and
 * impressions, warning for failed loads and error for ad errors.
 */
package analytics

import android.content.Context
import android.util.Log
import face.downloader.utils.ads.AdAnalytics.AdType

/**
 * Logs ad loads, failures and impressions per ad type.
 */
object AdEventLogger {
    private const val TAG = "AdAnalytics"

    fun logLoaded(context: Context, adType: AdType) {
        Log.d(TAG, "Loaded: $adType")
    }

    /**
     * A null message prints as "null" inside the parentheses.
     */
    fun logLoadFailed(context: Context, adType: AdType, message: String?) {
        Log.w(TAG, "Load failed: $adType ($message)")
    }

    fun logAdError(context: Context, adType: AdType, message: String?) {
        Log.e(TAG, "Error: $adType ($message)")
    }

    fun logAdShown(context: Context, adType: AdType) {
        Log.d(TAG, "Shown: $adType")
    }
}
