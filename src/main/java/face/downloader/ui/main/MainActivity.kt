/*
 * Hosts the navigation graph behind a toolbar and an elastic side drawer, routes drawer taps to a
 * menu handler, and turns incoming intents into navigation. A plain-text share opens the home
 * destination with the text under "shared_url", and a view-media action opens the media viewer for
 * a serialized FileItem and cancels its notification. Finished downloads arrive through the view
 * model's finishedDownload LiveData, which shows a dialog, and through a local broadcast receiver
 * that is registered only between onStart and onStop. In onCreate, navController and
 * drawerOpenable must be assigned before any intent handling, drawer tap or back press uses them.
 */
package face.downloader.ui.main

import ads.AdLifecycleObserver
import ads.AdManager
import common.MediaIntents
import app.media.DrawerOpenable
import databinding.MainActivityBinding
import app.ui.click.FileActionDialog
import app.callbacks.MenuActionCallback
import app.media.MenuItemHandler
import app.ui.actions.MainActivityAction
import face.downloader.R
import face.downloader.base.view.BaseActivity
import face.downloader.models.FileItem
import face.downloader.ui.home.HomeFragmentDirections
import util.doOnApplyInsets
import util.applySystemBarPadding
import util.showIf
import app.ui.actions.AppViewModel
import network.NetworkConfig

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.activity.viewModels
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupWithNavController

import com.mxn.soul.flowingdrawer_core.ElasticDrawer

class MainActivity : BaseActivity<MainActivityBinding>() {

    /**
     * Held as the Lazy that viewModels returns rather than delegated with by, so callers read
     * viewModel.value, and the model is created on that first read.
     */
    val viewModel = viewModels<AppViewModel>()
    private val navigationHelper by lazy { MenuItemHandler(this) }
    var dialogHolder: FileActionDialog? = null
    /**
     * Assigned in onCreate; onItemClicked, handleSharedIntent and onSupportNavigateUp throw
     * UninitializedPropertyAccessException if they run earlier.
     */
    lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var drawerOpenable: DrawerOpenable
    /**
     * Replaced by a new receiver on every onStart and unregistered in onStop, so at most one
     * receiver is registered at a time.
     */
    private var completeMediaReceiver: DownloadFinishedReceiver? = null
    /**
     * Set once in onCreate from the action alone, so an ACTION_SEND of any MIME type counts, even
     * one that handleSharedIntent ignores.
     */
    var isShareIntent = false

    private fun onItemClicked(menuItem: View) {
        drawerOpenable.drawerLayout.run {
            closeMenu(true)
        }
        // The handler gets only the clicked view's id, so each drawer entry is told apart by its
        // view id.
        navigationHelper
            .handleMenuItem(menuItem.id, navController)
    }

    override fun setupViews() {
        binding.root.doOnApplyInsets({ v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the left and right system-bar insets are applied, so content clears side bars
            // in landscape; top and bottom padding are left unchanged here.
            v.updatePadding(
                left = systemBarsInsets.left,
                right = systemBarsInsets.right,
            )
        }, 2)
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): MainActivityBinding {
        return MainActivityBinding.inflate(layoutInflater)
    }

    private fun handleSharedIntent(intent: Intent?) {
        // Returns silently unless the action is ACTION_SEND, the type is exactly "text/plain" and
        // EXTRA_TEXT is not blank; a "text/html" share or a text of "  " does nothing.
        val sharedText = intent?.takeIf {
            it.action == Intent.ACTION_SEND && it.type == "text/plain"
        }
            ?.getStringExtra(Intent.EXTRA_TEXT)
            ?.takeIf(String::isNotBlank)
            ?: return

        val deepLinkUrl = Bundle().apply { putString("shared_url", sharedText) }
        navController.navigate(
            R.id.homeFragment,
            deepLinkUrl,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved state is not passed on
        super.onCreate(null)
        backPressHandler.value.attachTo(this)
        backPressHandler.value.run {
            enabled = true
            callback.isEnabled = true
        }
        setSupportActionBar(binding.toolbar)
        // The hard cast fails if nav_host_fragment is missing or is not a NavHostFragment.
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = host.navController
        drawerOpenable = DrawerOpenable(binding.drawerLayout)
        // Only homeFragment is top level, so the toolbar shows the drawer toggle there and an Up
        // arrow on every other destination.
        appBarConfiguration = AppBarConfiguration(setOf(R.id.homeFragment), drawerOpenable)
        binding.toolbar.setupWithNavController(navController, appBarConfiguration)

        binding.navView.run {
            addLinksItem.setOnClickListener { onItemClicked(it) }
            getSomeCoolApps.setOnClickListener { onItemClicked(it) }
            whatsappStatus.setOnClickListener { onItemClicked(it) }
            navLogout.setOnClickListener { onItemClicked(it) }
        }

        navigationHelper.dialogHolder = MainActivityAction(this, 2)

        // Checked once per onCreate, so the logout entry does not change until the activity is
        // created again.
        binding.navView.navLogout.showIf(NetworkConfig.hasCookies("https://m.facebook.com/"))

        with(viewModel.value) {
            // The observer is bound to this activity's lifecycle, and every emission, including
            // null, reaches showDownloadedDialog.
            finishedDownload.value.observe(this@MainActivity, ::showDownloadedDialog)
        }

        intent?.takeIf { it.action == "face.downloader.VIEW_MEDIA_ACTION" }
            ?.extras
            ?.let { extras ->
                if (Build.VERSION.SDK_INT >= 33) {
                    // API 33 and above use the typed lookup; below it the as? cast turns a value
                    // of the wrong type into null, which skips the whole branch.
                    extras.getSerializable("item", FileItem::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    extras.getSerializable("item") as? FileItem
                }
            }
            ?.let { download ->
                navController.navigate(
                    R.id.mediaVisualizerFragment,
                    HomeFragmentDirections.viewMedia(download).arguments,
                )
                // The notification is cancelled under the tag "face.downloader" and the item's
                // notifyId, so both must match the ones used when it was posted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                    NotificationManagerCompat.from(this).cancel(
                        "face.downloader",
                        download.notifyId)
                }
            }

        // Runs after the media branch; the two branches require different actions, so at most one
        // of them navigates for the same intent.
        handleSharedIntent(intent)

        window?.applySystemBarPadding()

        isShareIntent = intent?.action == Intent.ACTION_SEND
        AdLifecycleObserver.attachTo(this)
        AdManager.showColdStartAdAfterSplash(this, isShareIntent) { MainActivityAction(this, 1)() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the share path runs for an intent delivered to an existing instance; the view-media
        // branch and isShareIntent keep their onCreate results.
        handleSharedIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        val receiver = DownloadFinishedReceiver(this)
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, MediaIntents.intentFilter)
        completeMediaReceiver = receiver
    }

    override fun onStop() {
        super.onStop()
        completeMediaReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
    }

    // Closes the open drawer and reports the back press as handled
    override fun handleBackPress(): Boolean {
        // Returning false when the drawer is not open leaves the back press to the caller.
        return if (drawerOpenable.drawerLayout.drawerState == ElasticDrawer.STATE_OPEN) {
            drawerOpenable.drawerLayout.run {
                closeMenu(true)
            }
            true
        } else false
    }

    override fun onSupportNavigateUp(): Boolean {
        // At a top-level destination navigateUp opens the drawer set in appBarConfiguration; when
        // it returns false the default up handling runs.
        return navController.navigateUp(appBarConfiguration) ||
                super.onSupportNavigateUp()
    }

    private fun showDownloadedDialog(mediaItem: FileItem?) {
        // MenuActionCallback kind 4 replaces any earlier dialog, so only one is live at a time.
        MenuActionCallback(4, this)(mediaItem)
    }

    companion object {
        const val NO_ID = 0
    }
}
