package app.ui.click

import androidx.core.view.isVisible
import android.text.format.Formatter
import face.downloader.models.DownloadItem
import face.downloader.models.Representation
import face.downloader.ui.facebook.FacebookFragment
import face.downloader.utils.downloader.FileType
import app.ui.handlers.DownloadFragment
import app.ui.handlers.saveRepresentation
import databinding.QualityItemBinding
import callbacks.Callback
import network.NetworkConfig
import com.google.android.material.bottomsheet.BottomSheetDialog

// Runs one of several deferred actions, selected by argCount
class SwitchFunction(val state: Any?, val source: Any?, val target: Any?, val argCount: Int): () -> Any? {

    /**
     * Slot order matters: invoke casts state to the holder, source to the representation and
     * target to the binding.
     */
    constructor(representation: Representation, holder: OffsetViewHolder, binding: QualityItemBinding) :
        this(holder, representation, binding, 1)

    /**
     * With no callback only the dialog is dismissed. Type 4 saves through DownloadFragment, any other
     * type through FacebookFragment; the dialog is always dismissed afterwards.
     */
    private inline fun downloadItem(selected: Any?, dialog: BottomSheetDialog, callback: Callback?){
        if (callback != null) {
            val representation = selected as Representation
            when (callback.kind) {
                4 -> {
                    val viewModel = (callback.target as DownloadFragment).viewModel
                    viewModel.launch(false) { viewModel.saveRepresentation(callback.item, representation) }
                }
                else -> {
                    val viewModel = (callback.target as FacebookFragment).viewModel
                    viewModel.downloadItem(callback.item, representation)
                }
            }
        }
        dialog.dismiss()
    }
    private inline fun fetchSize(representation: Representation, holder: OffsetViewHolder, binding: QualityItemBinding) {
        var amount: Long? = null
        // Keeps requesting the size until a non-zero value is known
        while (true) {
            val current = amount
            if (current != null && current != 0L) {
                representation.size = current
                binding.root.post {
                    binding.progressBar.isVisible = true
                    binding.progressText.text = Formatter.formatFileSize(binding.root.context, current)
                }
                return
            }
            // The offset is added only for non-audio items with a non-null offset: length 1000
            // with offset 200 gives 1200, while audio gives 1000.
            val offset = if (representation.type != FileType.AUDIO && holder.offset != null) holder.offset else 0L
            val chunk = NetworkConfig.getContentLength(representation.url) + offset
            amount = chunk
            // On zero the loop waits 1000 ms and tries again; it returns only after a non-zero
            // total, negative included.
            if (chunk == 0L) {
                Thread.sleep(1000L)
            }
        }
    }


    override fun invoke(): Any? {
        // argCount picks the branch and each branch casts state, source and target to fixed types,
        // so a mismatch throws ClassCastException.
        return when(argCount){
            0 -> {
                val arg2 = state as Callback?
                downloadItem(source, target as BottomSheetDialog, arg2)
                Unit
            }
            1 -> {
                fetchSize(source as Representation, state as OffsetViewHolder, target as QualityItemBinding)
                Unit
            }
            else -> Unit
        }
    }
}
