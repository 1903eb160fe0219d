package app.history

import androidx.core.view.isVisible
import face.downloader.databinding.ItemHistoryBinding
import app.utils.ViewUtils
import ui.toHumanReadable

/**
 * In mode 0, pushes the summed byte progress of several downloads into one history row;
 * otherwise wraps the result of a callback applied to an input.
 *
 * @property mode which of the two actions to run
 * @property bytes per-download byte totals in mode 0, the callback otherwise
 * @property binding row to update in mode 0, the callback input otherwise
 */
class ProgressUpdate(
    private val mode : Int,
    private val bytes: Any,
    private val binding: Any
) : () -> Unit {
    /**
     * Updates the progress bar and byte-count label, showing the bar if it is hidden, or returns
     * the wrapped callback result.
     */
    override fun invoke() {
        when(mode) {
            0 -> {
                // Keys are file ids and values are (total bytes, done bytes) pairs, in the order
                // BatchDownloadListener.onProgress stores them.
                val map = bytes as LinkedHashMap<Int, Pair<Long, Long>>
                val l1 = map.entries.sumOf { it.value.first }
                val l2 = map.entries.sumOf { it.value.second }
                // A zero total gives 0 instead of dividing by zero. Example: totals 200 and 300
                // with 50 and 100 done give 100 * 150 / 500 = 30. The multiplication is done in
                // Long before toInt.
                val percent = if (l1 > 0) (100 * l2 / l1).toInt() else 0
                with (binding as ItemHistoryBinding) {
                    progress.progress = percent
                    info.text = "${l2.toHumanReadable()}/${l1.toHumanReadable()}"
                    if (!progress.isVisible)
                        ViewUtils.setVisible(progress, true)
                }
                Unit
            }
        }
    }

}
