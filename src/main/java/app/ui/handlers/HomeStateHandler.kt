/*
 * Reacts to values pushed into a DownloadFragment, with kind choosing how the value is cast and
 * used: media navigation, the loading dialog, download dialogs, WebView URL loads, interstitial
 * ads, the file list or URL submission. Kinds 1, 2 and 4 reset the matching view model field to
 * null after acting, and each of them skips a null value, so a reset that reaches this handler
 * does nothing.
 */
package app.ui.handlers

import ads.AdManager
import androidx.core.view.isVisible
import androidx.navigation.Navigation
import app.ui.click.LoadingDialog
import app.ui.click.DownloadDialogs
import callbacks.Callback
import face.downloader.models.DownloadItem
import face.downloader.models.FileItem
import face.downloader.ui.home.HomeFragmentDirections

class HomeStateHandler(private val fragment: DownloadFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when(kind) {
            0 -> {
                fragment.run {
                    // The ad check runs before navigating, so it still happens when navigation
                    // fails below.
                    AdManager.showInterstitialIfDue(requireActivity())
                    val action = HomeFragmentDirections.viewMedia(value as FileItem)
                    try {
                        Navigation.findNavController(requireView()).navigate(action.actionId, action.arguments)
                    } catch (e: IllegalArgumentException) {
                        // the action may not be reachable from the current destination
                    }
                }
            }
            1 -> {
                (value as Boolean?)?.let {
                    fragment.run {
                        (loadingDialog.value as LoadingDialog).let { loadingDialog ->
                            if (it) {
                                loadingDialog.show(false, null)
                            } else {
                                // Clearing the field after dismissing means a second false reaches
                                // dismiss through a null dialog, which the safe call skips.
                                loadingDialog.dialog?.dismiss()
                                loadingDialog.dialog = null
                            }
                        }
                        viewModel.setShowLoadingIndicator(null)
                    }
                }
            }
            2 -> {
                val downloadItem = value as DownloadItem?
                downloadItem?.let {
                    fragment.run {
                        DownloadDialogs.showDownloadDialog(requireContext(), it, Callback(4, this, it))
                        viewModel.setDownloadItem(null)
                    }
                }
            }
            3 -> {
                (value as String?)?.let {
                    fragment.binding.webView.loadUrl(it)
                }
            }
            4 -> {
                // Both true and false pass this check; only null is ignored.
                if (value as Boolean? != null) {
                    AdManager.showInterstitialIfDue(fragment.requireActivity())
                    fragment.viewModel.setInterstitialEvent(null)
                }
            }
            5 -> {
                fragment.run {
                    downloadAdapter.value.submitList(value as List<FileItem>?)
                    // A null list and an empty list both hide the file list; for example, a list
                    // of two items shows it.
                    binding.fileList.isVisible = !value.isNullOrEmpty()
                }
            }
            else -> {
                // Other kinds need a non-null Boolean because this cast fails on null; only true
                // submits the URL.
                if (value as Boolean) {
                    fragment.onSubmitUrl()
                }
            }
        }
    }
}
