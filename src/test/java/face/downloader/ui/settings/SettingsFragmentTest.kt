package face.downloader.ui.settings

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.test.core.app.ApplicationProvider
import ads.AdManager
import face.downloader.utils.LocaleManager
import helpers.CloseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun open(): Pair<AppCompatActivity, SettingsFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = SettingsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        Navigation.setViewNavController(fragment.requireView(), NavController(activity))
        return activity to fragment
    }

    private fun choose(row: View, position: Int) {
        row.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, position, position.toLong())
    }

    @Test
    fun themeChoiceSwitchesNightModeAndIsKept() {
        val (_, fragment) = open()
        choose(fragment.binding.navTheme, 1)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        choose(fragment.binding.navTheme, 0)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())

        val prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        assertEquals(0, prefs.getInt("theme_mode", 2))
        assertEquals("Light", fragment.binding.themeLabel.text.toString())
    }

    @Test
    fun languageChoiceSetsTheActivityLocaleAndIsKept() {
        val (activity, fragment) = open()
        choose(fragment.binding.navLanguage, 1)

        assertEquals("ar", activity.resources.configuration.locales[0].language)
        assertEquals("ar", CloseHelper.getLanguage(context))
        val nextStart = LocaleManager.setLocale(context)
        assertEquals("ar", nextStart.resources.configuration.locales[0].language)
    }

    @Test
    fun premiumRowsFollowThePremiumState() {
        var fragment = open().second
        assertEquals(View.VISIBLE, fragment.binding.navRemoveAds.visibility)
        assertEquals(View.GONE, fragment.binding.navUnsubscribe.visibility)

        CloseHelper.putPreference(context, true, "face.downloader.IS_PREMIUM")
        fragment = open().second
        assertEquals(View.GONE, fragment.binding.navRemoveAds.visibility)
        assertEquals(View.VISIBLE, fragment.binding.navUnsubscribe.visibility)
    }

    @Test
    fun adContainerShowsAndGetsANativeAdLoad() {
        var started = false
        AdManager.initAds(open().first) { started = true }
        for (i in 0 until 300) {
            if (started) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
        val fragment = open().second
        assertEquals(View.VISIBLE, fragment.binding.nativeAdView.visibility)
        ShadowLooper.idleMainLooper()
        assertNotNull(fragment.binding.nativeAdView.adLoader)
    }
}
