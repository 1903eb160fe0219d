/*
 * Builds the settings screen once its binding is inflated. onViewReady attaches a ClickListener to
 * every navigation row, passing 1 for the theme row and 0 for the rest. It then shows at most one
 * of the remove-ads and unsubscribe rows, based on two CloseHelper results, fills the theme label
 * from the stored preference, and posts an ActionRunnable to the root view.
 */
package face.downloader.ui.settings

import app.ui.action.ActionRunnable
import app.ui.action.ClickListener
import app.media.MenuItemHandler
import android.content.Context
import android.view.LayoutInflater
import fragments.binding.BindingFragment
import databinding.FragmentSettingsBinding
import face.downloader.R
import extensions.setVisible
import helpers.CloseHelper

class SettingsFragment : BindingFragment<FragmentSettingsBinding>() {

    /**
     * This is the same "app_settings" file that updateThemeLabel opens again; lazy delays
     * requireContext until first use, after the fragment is attached.
     */
    val preferences by lazy {
        requireContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
    }

    val menuHandler by lazy { MenuItemHandler(requireActivity()) }

    override fun inflateBinding(inflater: LayoutInflater): FragmentSettingsBinding {
        return FragmentSettingsBinding.inflate(inflater)
    }

    override fun onViewReady() {
        binding.navTheme.setOnClickListener(ClickListener(this, 1))
        binding.navLanguage.setOnClickListener(ClickListener(this, 0))
        binding.navRemoveAds.setOnClickListener(ClickListener(this, 0))
        binding.navUnsubscribe.setOnClickListener(ClickListener(this, 0))
        binding.navRate.setOnClickListener(ClickListener(this, 0))
        binding.navShare.setOnClickListener(ClickListener(this, 0))
        binding.navPrivacy.setOnClickListener(ClickListener(this, 0))
        binding.navAbout.setOnClickListener(ClickListener(this, 0))

        // Visibility
        val isPremium = CloseHelper.isPremium(requireContext())
        // Both rows need showAds to be true, and isPremium decides which one appears; when showAds
        // is false, both stay hidden.
        binding.navRemoveAds.setVisible(CloseHelper.showAds(requireContext()) && !isPremium)
        binding.navUnsubscribe.setVisible(CloseHelper.showAds(requireContext()) && isPremium)

        updateThemeLabel()
        // Posting queues the runnable on the UI thread, so it runs after onViewReady returns
        // rather than inside it.
        binding.root.post(ActionRunnable(this, 0))
    }

    fun updateThemeLabel() {
        val prefs = requireContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        // The default 2 and any value other than 0 or 1 fall to the else branch and show the
        // system-theme label.
        val mode = prefs.getInt("theme_mode", 2)
        binding.themeLabel.text = when (mode) {
            0 -> getString(R.string.theme_light)
            1 -> getString(R.string.theme_dark)
            else -> getString(R.string.theme_system)
        }
    }

}
