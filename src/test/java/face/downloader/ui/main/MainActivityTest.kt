/*
 * Robolectric tests for the navigation-based MainActivity: the splash hands off to it, and the
 * tests check share and view-media intents, drawer items and options-menu items. start() builds
 * the activity to visible and idles the main looper, so navigation and fragment transactions have
 * finished before any assertion. host() and home() reach the current HomeFragment through the
 * NavHostFragment's primary navigation fragment. That cast holds only while home is the current
 * destination.
 */
package face.downloader.ui.main

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import app.billing.ui.ProductDialogFragment
import app.ui.handlers.DownloadFragment
import face.downloader.R
import face.downloader.models.FileItem
import face.downloader.ui.home.HomeFragment
import face.downloader.ui.splash.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(intent: Intent? = null): MainActivity {
        // visible() attaches the window, which menu clicks and dialogs need.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().visible().get()
        idle()
        return activity
    }

    private fun MainActivity.host() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun MainActivity.home() = host().childFragmentManager.primaryNavigationFragment as HomeFragment

    @Test
    fun splashChecksThenOpensHomeWithThreeTabs() {
        // Robolectric starts no manifest provider: start androidx.startup (WorkManager) as the app would.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "face.downloader.androidx-startup")
        val splash = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        idle()
        // The tamper checks ran and, with no trusted signature shipped, failed: the alert shows.
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(alert.isShowing)
        // The splash still starts MainActivity while the alert is showing; that intent is used to
        // start main.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)

        val main = start(next)
        assertEquals(R.id.homeFragment, main.navController.currentDestination?.id)
        assertEquals(3, main.home().binding.tabs.tabCount)
    }

    @Test
    fun sharedTextOpensTheDownloadTabWithTheLink() {
        val main = start(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://example.com/v.mp4"))
        // The shared link must reach exactly one DownloadFragment inside home's child fragments,
        // as its "shared_url" argument.
        val download = main.home().childFragmentManager.fragments.filterIsInstance<DownloadFragment>().single()
        assertEquals("https://example.com/v.mp4", download.arguments?.getString("shared_url"))
    }

    @Test
    fun viewMediaIntentOpensTheViewer() {
        // A finished item is passed through the custom action's "item" extra.
        val item = FileItem(id = "1", path = "/sdcard/v.mp4", downloadStatus = 1)
        val main = start(Intent("face.downloader.VIEW_MEDIA_ACTION").putExtra("item", item))
        assertEquals(R.id.mediaVisualizerFragment, main.navController.currentDestination?.id)
    }

    @Test
    fun drawerItemsDoWhatTheirBranchesSay() {
        val main = start()
        // Logout shows only while Facebook cookies exist.
        assertEquals(View.GONE, main.binding.navView.navLogout.visibility)
        main.binding.drawerLayout.openMenu()
        main.binding.navView.getSomeCoolApps.performClick()
        // The drawer item opens its link through an intent and then closes the drawer.
        assertEquals("https://downloader.example/ads/1", shadowOf(main).nextStartedActivity.dataString)
        assertTrue(!main.binding.drawerLayout.isMenuVisible)
        main.binding.navView.addLinksItem.performClick()
        idle()
        // This item navigates to the download history destination.
        assertEquals(R.id.download_history, main.navController.currentDestination?.id)
    }

    @Test
    fun offersMenuItemShowsTheOffersDialog() {
        val main = start()
        shadowOf(main).clickMenuItem(R.id.offers)
        idle()
        assertNotNull(ShadowDialog.getLatestDialog())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun premiumMenuItemOpensTheSubscriptionsDialog() {
        val main = start()
        shadowOf(main).clickMenuItem(R.id.get_premium)
        idle()
        // The subscriptions dialog is hosted by HomeFragment's child fragment manager, not by the
        // activity.
        val dialog = main.home().childFragmentManager.fragments.filterIsInstance<ProductDialogFragment>().single()
        assertTrue(dialog.requireDialog().isShowing)
    }
}
