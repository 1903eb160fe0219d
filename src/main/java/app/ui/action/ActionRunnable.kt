/*
 * Runs a deferred action chosen by kind: kind 0 binds the SettingsFragment's nativeAdView through
 * AdManager, and other kinds do nothing.
 */
package app.ui.action

import ads.AdManager
import face.downloader.ui.settings.SettingsFragment

class ActionRunnable(
    val target: Any,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as SettingsFragment).run {
                AdManager.bindNativeTemplate(binding.nativeAdView)
            }
        }
    }
}
