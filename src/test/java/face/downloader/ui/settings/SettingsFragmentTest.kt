/*
 * Robolectric tests for SettingsFragment hosted alone in an AppCompatActivity with its own
 * NavController. Each test opens a fresh fragment, picks rows or list-dialog items and checks
 * night mode, the locale, stored preferences and the visibility of the premium and ad rows.
 * Billing goes through FakeBillingClient, installed into the view model's billing manager after
 * the subscriptions dialog is opened. Premium state is kept in preferences, so each later open()
 * sees changes made earlier in the same test.
 */
package face.downloader.ui.settings

import ads.AdManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.test.core.app.ApplicationProvider
import app.billing.FakeBillingClient
import app.billing.FakeBillingClient.Companion.purchase
import app.billing.FakeBillingClient.Companion.result
import app.billing.ui.ProductDialogFragment
import com.android.billingclient.api.BillingClient.BillingResponseCode
import face.downloader.ui.main.MainActivity
import face.downloader.utils.LocaleManager
import helpers.CloseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    // The view-model factory keeps the first test's Application in a static field; each test has its own.
    @Before
    fun forgetEarlierApplication() {
        // The field is private, so reflection clears it to null before each test.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    private fun open(): Pair<AppCompatActivity, SettingsFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = SettingsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Gives the fragment's view a NavController, so navigation lookups from the fragment find
        // one.
        Navigation.setViewNavController(fragment.requireView(), NavController(activity))
        return activity to fragment
    }

    /**
     * Clicks a settings row, then picks the item at the given position in the list dialog it
     * opens.
     */
    private fun choose(row: View, position: Int) {
        row.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, position, position.toLong())
    }

    @Test
    fun themeChoiceSwitchesNightModeAndIsKept() {
        val (_, fragment) = open()
        // Position 1 selects night mode and position 0 light mode.
        choose(fragment.binding.navTheme, 1)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        choose(fragment.binding.navTheme, 0)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())

        val prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        // The default of 2 differs from the expected 0, so a missing key fails the check.
        assertEquals(0, prefs.getInt("theme_mode", 2))
        assertEquals("Light", fragment.binding.themeLabel.text.toString())
    }

    @Test
    fun languageChoiceSetsTheActivityLocaleAndIsKept() {
        val (activity, fragment) = open()
        choose(fragment.binding.navLanguage, 1)

        // Position 1 is Arabic; the running activity's configuration changes at once.
        assertEquals("ar", activity.resources.configuration.locales[0].language)
        assertEquals("ar", CloseHelper.getLanguage(context))
        // A context built as the app would at its next start must also come up in Arabic.
        val nextStart = LocaleManager.setLocale(context)
        assertEquals("ar", nextStart.resources.configuration.locales[0].language)
    }

    @Test
    fun premiumRowsFollowThePremiumState() {
        var fragment = open().second
        assertEquals(View.VISIBLE, fragment.binding.navRemoveAds.visibility)
        assertEquals(View.GONE, fragment.binding.navUnsubscribe.visibility)

        CloseHelper.putPreference(context, true, "face.downloader.IS_PREMIUM")
        // The premium flag is read when the fragment opens, so only a new fragment shows the
        // change.
        fragment = open().second
        assertEquals(View.GONE, fragment.binding.navRemoveAds.visibility)
        assertEquals(View.VISIBLE, fragment.binding.navUnsubscribe.visibility)
    }

    @Test
    fun adContainerShowsAndGetsANativeAdLoad() {
        var started = false
        AdManager.initAds(open().first) { started = true }
        // Up to 300 rounds, each a 50 ms sleep plus one second of virtual time, waiting for the
        // SDK start callback.
        for (i in 0 until 300) {
            if (started) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
        // Opened after the SDK started, so the native ad container is shown.
        val fragment = open().second
        assertEquals(View.VISIBLE, fragment.binding.nativeAdView.visibility)
        // The ad load is requested only after the looper runs.
        ShadowLooper.idleMainLooper()
        assertNotNull(fragment.binding.nativeAdView.adLoader)
    }

    private fun openDialog(activity: AppCompatActivity, fragment: SettingsFragment): ProductDialogFragment {
        // The idle lets the dialog transaction commit before it is looked up among the activity's
        // fragments.
        fragment.binding.navRemoveAds.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<ProductDialogFragment>().single()
    }

    @Test
    fun removeAdsRowOpensTheSubscriptionsDialog() {
        val (activity, fragment) = open()
        assertTrue(openDialog(activity, fragment).requireDialog().isShowing)
    }

    @Test
    fun anAcknowledgedPurchaseHidesTheRemoveAdsRowAndTheAds() {
        val (activity, fragment) = open()
        val manager = openDialog(activity, fragment).viewModel.billingManager
        // Must be installed before purchase updates arrive, so acknowledgements are captured
        // instead of sent.
        val store = FakeBillingClient.installIn(manager)
        manager.onPurchasesUpdated(result(BillingResponseCode.OK), listOf(purchase("remove_ads_monthly")))
        // Completing the only acknowledgement with OK makes the purchase count as premium.
        store.acknowledgements.single().onAcknowledgePurchaseResponse(result(BillingResponseCode.OK))
        shadowOf(Looper.getMainLooper()).idle()

        // The app restarts in MainActivity; what starts from then on has no remove-ads row and no app-open ad.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(View.GONE, open().second.binding.navRemoveAds.visibility)
        var adSkipped = false
        // With premium set, the cold-start ad is skipped and its callback runs at once.
        AdManager.showColdStartAdAfterSplash(activity, false) { adSkipped = true }
        assertTrue(adSkipped)
    }
}
