package app.history

import face.downloader.R
import face.downloader.databinding.ItemHistoryBinding
import app.download.DownloadListener
import app.download.DownloadRequest
import app.downloader.DownloadManager
import app.media.ActionThrottle
import app.utils.ViewUtils

/**
 * Listener for one download in a batch shown on a single history row. Progress and completion are
 * read from the passed-in maps, so totals cover every entry those maps hold.
 */
class BatchDownloadListener(
    private val sizes: LinkedHashMap<Int, Pair<Long, Long>>,
    private val fileId: Int,
    private val executor: ActionThrottle,
    private val pendingIds: List<Int>,
    private val queue: DownloadManager,
    private val paths: LinkedHashMap<Int, String>,
    private val pathKey: Int,
    private val urls: List<Int>,
    private val sizeMap: LinkedHashMap<Int, Pair<Long, Long>>,
    private val failedIds: List<Int>,
    private val retryIndex: Int,
    private val retryQueue: DownloadManager,
    private val progressBinding: ItemHistoryBinding,
    private val dispatcher: HistoryViewHolder,
    private val pendingBinding: ItemHistoryBinding,
    private val doneBinding: ItemHistoryBinding,
    private val failBinding: ItemHistoryBinding,
    private val errorBinding: ItemHistoryBinding,
) : DownloadListener {
    /**
     * Records the path of a finished download and shows the "Ready" state once every download of
     * the batch has a path.
     *
     * @param req download request that completed
     * @param path local file path returned on success
     */
    override fun onSuccess(
        req: DownloadRequest,
        path: String
    ) {
        // Completion is counted by the number of keys in paths. Ready appears only once that count
        // equals urls.size, so two downloads with the same pathKey count once.
        paths[pathKey] = path
        if (paths.size != urls.size) {
            return
        }
        // The total is read but not used.
        sizeMap.entries.sumOf { it.value.first }
        // An indeterminate bar marks the ready state in place of a percentage.
        val view = failBinding.progress
        view.setIndeterminate(true)
        failBinding.info.setText(
            R.string.ready
        )
    }

    /**
     * Removes the pending ids from the queue and applies status 4 to the row.
     *
     * @param req download request that was cancelled
     */
    override fun onCancel(req: DownloadRequest) {
        // Every pending id is removed, not only this request's, so one cancel drops the whole
        // batch from the queue.
        pendingIds.forEach {
            queue.removeListener(it)
        }
        dispatcher.loadDownloadIcon(4, doneBinding)
    }

    /**
     * Removes the failed ids other than [retryIndex] from the retry queue and applies status 0 to
     * the row.
     *
     * @param req download request that failed
     * @param error failure message reported by the downloader
     */
    override fun onError(
        req: DownloadRequest,
        error: String
    ) {
        // retryIndex stays in the retry queue and every other failed id is removed.
        failedIds.forEach {
            if (it != retryIndex) {
                retryQueue.removeListener(it)
            }
        }
        dispatcher.loadDownloadIcon(0, errorBinding)
    }

    /**
     * Stores the byte counts of this download and schedules a throttled update of the row with the
     * totals of the whole batch.
     *
     * @param req download request receiving progress
     * @param percent progress percentage reported by the request
     */
    override fun onProgress(
        req: DownloadRequest,
        percent: Int
    ) {
        val total = req.total
        // The pair order is (total, done), matching how ProgressUpdate reads first and second. The
        // percent argument is not used.
        sizes[fileId] = Pair(total, req.downloaded)
        val updateProgress = ProgressUpdate(
            bytes = sizes,
            binding = pendingBinding,
            mode = 0
        )
        // The update is throttled, and the row shows batch-wide byte totals rather than this
        // file's alone.
        executor.runThrottled(updateProgress)
    }

    /**
     * Shows the progress bar and applies status 5 to the row.
     *
     * @param req download request that started
     */
    override fun onStart(req: DownloadRequest) {
        // The bar is made visible before status 5 is applied.
        ViewUtils.setVisible(
            view = progressBinding.progress,
            visible = true
        )
        dispatcher.loadDownloadIcon(
            5,
            progressBinding
        )
    }

}
