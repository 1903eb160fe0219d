package app.history

import androidx.core.view.isVisible
import face.downloader.databinding.ItemHistoryBinding
import app.utils.ViewUtils
import ui.toHumanReadable

/**
 * Holds one download's values from the moment of the callback, so a throttled run shows those
 * numbers rather than later ones.
 */
class ProgressBarUpdate(
    private val totalBytes: Long,
    private val doneBytes: Long,
    private val percent : Int,
    private val binding: ItemHistoryBinding
) : () -> Unit {
    /**
     * Updates the progress bar and byte-count label for the history item and shows the progress
     * bar if it is hidden.
     */
    override fun invoke() {
        binding.progress.setProgress(percent)
        binding.info.text = "${doneBytes.toHumanReadable()}/${totalBytes.toHumanReadable()}"
        // Visibility is changed only when the bar is hidden, so repeated updates skip the call.
        if (!binding.progress.isVisible) {
            ViewUtils.setVisible(
                view = binding.progress,
                visible = true
            )
        }
    }

}
