package ads

import analytics.AdEventLogger
import face.downloader.utils.ads.AdAnalytics.AdType
import se.zentafen.admob_utils.NativeTemplateView

/**
 * Runs after a native template load: kind 0 when the ad is shown, kind 1 when the load failed.
 */
class NativeAdCallback(private val view: NativeTemplateView, private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 0) {
            AdEventLogger.logAdShown(view.context, AdType.NATIVE)
        } else {
            AdEventLogger.logLoadFailed(view.context, AdType.NATIVE, "native template")
        }
    }
}
