/*
 * Handles a click that submits a URL to a DownloadFragment. Kind 0 takes the URL from the
 * clipboard and validates it, then navigates to browseFacebook for Facebook links or fetches any
 * other link directly. Any other kind just calls onSubmitUrl.
 */
package app.ui.handlers

import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.navigation.Navigation
import app.media.UrlUtils
import face.downloader.R
import face.downloader.models.extensions.ContextExtensions
import face.downloader.ui.home.HomeFragmentDirections

class PasteClickListener(private val fragment: DownloadFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(kind) {
            0 -> {
                val clipboard = fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // A clip must be described as text/plain; for example, a clip offered only as
                // text/html yields null here and the click does nothing.
                val hasText = clipboard.hasPrimaryClip() && clipboard.primaryClipDescription?.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) == true
                val text = if (hasText)  {
                    clipboard.primaryClip?.getItemAt(0)?.let {
                        // The first item's text is preferred, and its URI string is the fallback
                        // when the item has no text.
                        it.text?.toString() ?: it.uri?.toString()
                    }
                } else {
                    null
                }
                if (text != null) {
                    val url = DownloadFragment.extractUrl(text)

                    // The result of extractUrl is what gets validated, so a toast shows when no
                    // valid URL is found in the pasted text.
                    if (!UrlUtils.isValidUrl(url)) {
                        with(ContextExtensions) {
                            fragment.requireContext().showToast(R.string.browse_fb_enter_a_valid_url)
                        }
                    } else {
                        if (with(UrlUtils) { url.isFacebookUrl() }) {
                            fragment.binding.urlInput.setText(url)
                            val action = HomeFragmentDirections.browseFacebook(url)
                            try {
                                Navigation.findNavController(fragment.requireView()).navigate(action.actionId, action.arguments)
                            } catch (e: IllegalArgumentException) {
                                // the action may not be reachable from the current destination
                            }
                        } else {
                            fragment.binding.urlInput.setText(url)
                            fragment.fetchUrl(url)
                        }
                    }
                }
            }
            else -> {
                fragment.onSubmitUrl()
            }
        }
    }
}
