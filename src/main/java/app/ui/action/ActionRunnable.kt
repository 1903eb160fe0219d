package app.ui.action

import android.widget.FrameLayout
import ads.AdManager
import com.applovin.mediation.ads.MaxAdView
import face.downloader.R
import face.downloader.ui.settings.SettingsFragment
import face.downloader.ui.web.WebViewFragment
import handler.MessageHandler
import helpers.CloseHelper
import listeners.AdViewListener
import views.setVisible

/**
 * kind chooses which type target is cast to; a mismatched target throws ClassCastException.
 */
class ActionRunnable(
    val target: Any,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as SettingsFragment).run {
                AdManager.bindNativeTemplate(binding.nativeAdView)
            }

            1 -> MessageHandler.handle(target as MessageHandler)
            else -> (target as WebViewFragment).run {
                // The stored value must be a Boolean or this cast throws.
                val isPremium = CloseHelper.read(requireContext(), false, "face.downloader.IS_PREMIUM") as Boolean
                if (isPremium) {
                    binding.bannerAdContainer.setVisible(true)
                } else {
                    val adView = MaxAdView(getString(R.string.banner_unit_id), requireActivity())
                    // 50dp banner height in pixels, e.g. density 2.0 gives 100px.
                    val heightPx = (50 * resources.displayMetrics.density).toInt()

                    adView.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        heightPx,
                    )
                    adView.setListener(AdViewListener(this, 1))
                    // Clearing first keeps repeated runs from stacking several banners in the
                    // container.
                    binding.bannerAdContainer.removeAllViews()
                    binding.bannerAdContainer.addView(adView)
                    adView.setExtraParameter("ad_refresh_seconds", "60")
                    adView.loadAd()
                    adView.startAutoRefresh()
                }
            }
        }
    }
}
