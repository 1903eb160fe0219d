package app.history

import android.content.Context
import face.downloader.R
import app.actions.AppComponents
import face.downloader.databinding.ItemHistoryBinding
import app.download.DownloadListener
import app.download.DownloadRequest
import app.media.ActionThrottle
import app.utils.ViewUtils
import face.downloader.models.FileItem
import kotlin.jvm.internal.Ref

/**
 * Listener for a single download on one history row. [totalBytesRef] receives the latest total
 * byte count.
 */
class SingleDownloadListener(
    private val totalBytesRef: Ref.LongRef,
    private val executor: ActionThrottle,
    unusedBytesRef: Ref.LongRef,
    private val item: FileItem,
    private val context: Context,
    private val idRef: Ref.IntRef,
    private val binding : ItemHistoryBinding,
    private val dispatcher: HistoryViewHolder,
    private val doneBinding: ItemHistoryBinding,
    private val failBinding: ItemHistoryBinding,
    private val pendingBinding: ItemHistoryBinding,
    private val errorBinding: ItemHistoryBinding
) : DownloadListener {
    /**
     * Shows the "Ready" state on the row and passes the id held in [idRef] to the download queue's
     * cancel call.
     *
     * @param req completed download request
     * @param path absolute path returned by the downloader
     */
    override fun onSuccess(
        req: DownloadRequest,
        path: String
    ) {
        val fx = item.id;
        // The map is built but not used.
        mapOf(Pair(fx, path))
        val lastProgress = errorBinding.progress
        // An indeterminate bar marks the ready state in place of a percentage.
        lastProgress.setIndeterminate(true);
        errorBinding.info.setText(R.string.ready)
        // The id is read from the ref at success time, so a value set after construction is the
        // one used.
        val hu = idRef.element
        AppComponents.downloadManager(context).removeListener(hu)
    }

    /**
     * Applies status 4 to the row.
     *
     * @param req request that was cancelled
     */
    override fun onCancel(req: DownloadRequest) {
        // Cancel and error each apply their status to a binding passed in by the caller.
        dispatcher.loadDownloadIcon(4, doneBinding)
    }

    /**
     * Applies status 0 to the row.
     *
     * @param req request that failed
     * @param error failure reason from the downloader
     */
    override fun onError(
        req: DownloadRequest,
        error: String
    ) {
        dispatcher.loadDownloadIcon(0, failBinding)
    }

    /**
     * Stores the total byte count and schedules a throttled progress update of the row.
     *
     * @param req download request making progress
     * @param percent percentage reported by the downloader
     */
    override fun onProgress(
        req: DownloadRequest,
        percent: Int
    ) {
        val totalBytes = req.total
        val f = req.downloaded;
        // The ref is shared with whoever created it, so that caller sees the latest total after
        // each progress call.
        totalBytesRef.element = totalBytes
        // Values are captured now; the throttled update may run later but still shows this call's
        // numbers.
        val updateProgress = ProgressBarUpdate(
            totalBytes = totalBytes,
            doneBytes = f,
            percent = percent,
            binding = pendingBinding
        )
        executor.runThrottled(
            action = updateProgress
        )
    }

    /**
     * Shows the progress bar and applies status 5 to the row.
     *
     * @param req download request that just began
     */
    override fun onStart(req: DownloadRequest) {
        // The bar is shown before status 5 is applied.
        ViewUtils.setVisible(binding.progress, true)
        dispatcher.loadDownloadIcon(5, binding)
    }

}
