/*
 * Builds and shows a bottom-sheet dialog that lists the download qualities of an item, with a
 * thumbnail above the list when the item has one.
 */
package app.ui.click

import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import callbacks.Callback
import databinding.DDownloadDialogBinding
import face.downloader.R
import face.downloader.models.DownloadItem
import face.downloader.models.extensions.ContextExtensions.showToast
import extensions.setVisible
import coil.load
import utils.WindowUtils
import com.google.android.material.bottomsheet.BottomSheetDialog

object DownloadDialogs {
    fun showDownloadDialog(context: Context, item: DownloadItem, listener: Callback?) {
        val urls = item.urls
        // With no urls there is nothing to choose, so only a toast is shown and no dialog is
        // created.
        if (urls.isEmpty()) {
            context.showToast(R.string.failed_to_parse_http_response)
            return
        }
        val binding = DDownloadDialogBinding.inflate(LayoutInflater.from(context))
        val dialog = BottomSheetDialog(context, R.style.SubscriptionDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.let { WindowUtils.setupDialogWindow(it) }
        dialog.show()
        // The adapter gets the listener, the dialog and the item's audio size, and submitList
        // supplies the urls as its rows.
        val adapter = RepresentationAdapter(listener, dialog, item.audioSize)
        binding.apply {
            rvQuality.adapter = adapter
            adapter.submitList(urls)
            // The thumbnail view is made visible only for a non-blank url. Coil loads the image
            // with a 100 ms crossfade and a grey placeholder.
            if( item.thumbUrl.isNotBlank() ){
                thumbnail.setVisible(true)
                thumbnail.load(item.thumbUrl) {
                    crossfade(100)
                    placeholder(android.R.color.darker_gray)
                }
            }
        }
    }
}
