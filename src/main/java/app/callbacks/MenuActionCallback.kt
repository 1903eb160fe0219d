/*
 * Routes menu clicks and other events to screens, choosing the behaviour by kind and casting
 * target and arg to the types that kind expects. Kinds 0 and 1 and the fallback branch handle menu
 * items and return whether the item was consumed. Kinds 3, 4 and 5 act on file items and return
 * Unit. Kind 4 gives its file dialog a kind-5 callback, so picking a file there opens the media
 * viewer. A target or arg of the wrong type fails its cast with an exception.
 */
package app.callbacks

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.MenuItem
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import app.billing.ui.ProductDialogFragment
import app.media.BuildVersion
import app.crashreport.CrashReportUtils
import app.history.HistoryViewModel
import helpers.CloseHelper
import app.review.InAppReview
import app.ui.click.FileActionDialog
import face.downloader.R
import face.downloader.models.FileItem
import face.downloader.models.extensions.ContextExtensions.copyText
import face.downloader.models.extensions.ContextExtensions.shareFile
import face.downloader.models.extensions.ContextExtensions.showToast
import face.downloader.ui.home.HomeFragment
import face.downloader.ui.home.HomeFragmentDirections
import face.downloader.ui.main.MainActivity
import face.downloader.ui.viewer.MediaViewerFragment
import kotlinx.coroutines.launch

/**
 * Being a function of one nullable argument lets this one class serve as several listener types,
 * with kind picking the role.
 */
class MenuActionCallback(
    private val kind: Int,
    private val target: Any,
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                // The selection toolbar's delete and select-all items.
                return (target as SelectionToolbar).onMenuItemClick(arg as MenuItem)
            }
            1 -> {
                val menuItem = arg as MenuItem
                val fragment = target as HomeFragment
                val itemId = menuItem.itemId
                return if (itemId == R.id.open_facebook) {
                    val context = fragment.requireContext()
                    // Open the Facebook app when installed, otherwise the website
                    try {
                        // The package lookup throws when the app is missing, which picks the web
                        // address over the app link; the lookup's result itself is not used.
                        val intent = try {
                            val packageManager = context.packageManager
                            // From API 33 the flags are passed as PackageInfoFlags; older versions
                            // use the int overload.
                            if (BuildVersion.isAtLeast(Build.VERSION_CODES.TIRAMISU)) {
                                packageManager.getPackageInfo("com.facebook.katana", PackageManager.PackageInfoFlags.of(0))
                            } else {
                                packageManager.getPackageInfo("com.facebook.katana", 0)
                            }
                            Intent(Intent.ACTION_VIEW, "fb://root".toUri())
                        } catch (ex: Exception) {
                            Intent(Intent.ACTION_VIEW, "https://www.facebook.com/".toUri())
                        }
                        startActivityIfNotNull(context, intent)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        context.showToast(R.string.app_not_installed)
                    }
                    true
                } else if (itemId == R.id.offers) {
                    // Premium users get no dialog, but the click is still consumed.
                    if (!fragment.isPremium()) {
                        val activity = fragment.requireActivity()
                        CrashReportUtils.showTabbedDialog(activity)
                    }
                    true
                } else if (itemId == R.id.get_premium) {
                    ProductDialogFragment().show(fragment.childFragmentManager, null)
                    true
                } else {
                    false
                }
            }
            3 -> {
                // Entries that are not FileItem are dropped, so a mixed list deletes only its file
                // items.
                val items = arg as List<*>
                val viewModel = target as HistoryViewModel
                viewModel.deleteSelected(items.filterIsInstance<FileItem>())
                return Unit
            }
            4 -> {
                val item = arg as FileItem?
                val activity = target as MainActivity
                // A null item returns Unit without side effects.
                if (item != null) {
                    // An open dialog is dismissed first, so the activity holds at most one file
                    // dialog at a time.
                    activity.dialogHolder?.dismiss()
                    activity.dialogHolder =
                        FileActionDialog(
                            activity,
                            item,
                            MenuActionCallback(kind = 5, target = activity),
                        )
                    activity.dialogHolder?.show()
                    activity.viewModel.value.finishedDownload.value.value = null
                    // Ask for a rating only once
                    if (!CloseHelper.getPreference(activity, false, "face.downloader.RATE_US")) {
                        // The flag is stored before the review request, so the request is made at
                        // most once even if it fails.
                        CloseHelper.putPreference(activity, true, "face.downloader.RATE_US")
                        InAppReview.requestReview(activity)
                    }
                }
                return Unit
            }
            5 -> {
                val item = arg as FileItem
                val activity = target as MainActivity
                // The destination id is given directly, while the item travels in the arguments
                // bundle built by the viewMedia directions.
                activity.navController.navigate(
                    R.id.mediaVisualizerFragment,
                    HomeFragmentDirections.viewMedia(item).arguments,
                )
                return Unit
            }
            else -> {
                val menuItem = arg as MenuItem
                val fragment = target as MediaViewerFragment
                val itemId = menuItem.itemId
                // With no attached context, copy and share are skipped but the item still counts
                // as handled.
                return if (itemId == R.id.copy_url) {
                    fragment.context?.copyText(fragment.args.item.originUrl)
                    true
                } else if (itemId == R.id.share_url) {
                    fragment.context?.shareFile(fragment.args.item)
                    true
                } else {
                    false
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun startActivityIfNotNull(context: Context, intent: Intent?) {
            // A null intent is ignored; a non-null one is started, and any exception from
            // startActivity reaches the caller.
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }
}
