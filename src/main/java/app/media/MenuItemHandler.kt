/*
 * Maps an options-menu item ID to an action for the host activity. The actions are: opening web
 * pages, a language picker that saves and applies a new locale, cookie removal after confirmation,
 * review and purchase flows, navigation through the given NavController, a bug report, and the
 * store's subscription page. Each branch runs on its own, and IDs not listed are ignored.
 */
package app.media

import android.view.LayoutInflater
import android.webkit.CookieManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import app.billing.ui.ProductDialogFragment
import app.browser.BrowserUtils
import app.crashreport.sendBugReportViaEmail
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import helpers.CloseHelper
import app.review.InAppReview
import app.ui.actions.MainActivityAction
import face.downloader.R
import face.downloader.models.extensions.ContextExtensions
import face.downloader.ui.home.HomeFragmentDirections
import face.downloader.utils.LocaleManager
import databinding.ProgressDialogBinding
import java.util.Locale

class MenuItemHandler(val activity: FragmentActivity) {

    var dialogHolder: MainActivityAction? = null


    fun handleMenuItem(itemId: Int, navController: NavController) {
        when (itemId) {
            // Both promotional entries open fixed pages through BrowserUtils.
            R.id.moreApps -> {
                BrowserUtils.openUrl(activity, "https://downloader.example/ads/1")
            }
            R.id.recommendedApps -> {
                BrowserUtils.openUrl(activity, "https://downloader.example/ads/2")
            }
            R.id.menu_language -> {
                val title = activity.getString(R.string.choose_a_language)
                // Display names, in the same order as SupportedLanguages.languages
                val languageNames = listOf(
                    activity.getString(R.string.language_08),
                    activity.getString(R.string.language_02),
                    activity.getString(R.string.language_01),
                    activity.getString(R.string.language_03),
                    activity.getString(R.string.language_04),
                    activity.getString(R.string.language_05),
                    activity.getString(R.string.language_06),
                    activity.getString(R.string.language_07),
                    activity.getString(R.string.language_09),
                    activity.getString(R.string.language_10),
                    activity.getString(R.string.language_11),
                    activity.getString(R.string.language_12)
                )
                val languages = SupportedLanguages.languages
                // Reads the "language" preference, passing the system language from LocaleManager.
                val savedLanguage = CloseHelper.getPreference(activity, LocaleManager.getSystemLanguage(), "language")
                // indexOf gives -1 when the saved value is not in the list, and the picker
                // receives that as the preselected position.
                val selectedLanguage = languages.indexOf(savedLanguage)
                with(ContextExtensions) {
                    // The chosen position indexes languages directly, which relies on
                    // languageNames having the same length and order.
                    activity.showLSingleChoiceDialog(title, languageNames, selectedLanguage) { dialog, position ->
                        val language = languages[position]
                        // Picking the current language only closes the dialog.
                        if (language != savedLanguage) {
                            // Saves the language LocaleManager applies at start and recreates the
                            // activity in it.
                            LocaleManager.setNewLocale(activity, activity, language = language)
                        }
                        dialog.dismiss()
                    }
                }
            }
            // Removes every WebView cookie only after the user confirms. The null callback means
            // the result of the removal is not observed.
            R.id.menu_delete_cookies -> {
                AlertDialogBuilder(activity)
                    .setTitle(R.string.delete_cookies)
                    .setMessage(R.string.delete_cookies_description)
                    .setPositiveButton(R.string.delete) { _, _ ->
                        CookieManager.getInstance().removeAllCookies(null)
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
            R.id.inAppReview -> {
                InAppReview.requestReview(activity)
            }
            R.id.download_history -> {
                // Goes to the destination that has the same ID as the menu item, with no
                // arguments.
                navController.navigate(R.id.download_history, null)
            }
            R.id.removeAds -> {
                // The purchase dialog is shown on the activity's fragment manager without a tag.
                val dialog =  ProductDialogFragment()
                dialog.show(activity.supportFragmentManager, null)
            }
            R.id.menu_item_about -> {
                // Shows the inflated layout in a dialog that back presses and outside taps cannot
                // dismiss, so only OK closes it.
                val binding = ProgressDialogBinding.inflate(LayoutInflater.from(activity))
                AlertDialogBuilder(activity)
                    .setCancelable(false)
                    .setView(binding.root)
                    .setPositiveButton(R.string.ok, null)
                    .create().show()
            }
            R.id.menu_item_privacy -> {
                // Builds the webview arguments through the generated directions, then navigates by
                // action ID with action.arguments instead of passing the directions object.
                val action = HomeFragmentDirections.browseUrl(activity.getString(R.string.privacy_policy_url))
                navController.navigate(R.id.action_navigation_home_to_nav_webview, action.arguments)
            }
            R.id.menuReportBugs -> {
                activity.sendBugReportViaEmail()
            }
            R.id.manage_subscriptions -> {
                // A blank stored plan sends only the package parameter. A plan such as "yearly"
                // appends "&sku=yearly" after the package name.
                val sku = CloseHelper.getPreference(activity, "", "face.downloader.REMOVE_ADS_PLAN")
                val extraSku = "&sku=$sku"
                val uri = "https://play.google.com/store/account/subscriptions?package=${activity.packageName}${if (sku.isNotBlank()) extraSku else ""}"
                BrowserUtils.openUrl(activity, uri)
            }
        }
    }
}
