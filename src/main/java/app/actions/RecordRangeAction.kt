package app.actions

import android.content.Context
import app.media.ActionThrottle
import face.downloader.models.FileItem

/**
 * Shows the progress of all parts of a download together: [sizeByKey] holds each part's
 * (downloaded, total), and [throttle], shared by the parts, throttles the notification.
 */
class RecordRangeAction(
    private val sizeByKey: LinkedHashMap<Int, Pair<Long, Long>>,
    private val throttle: ActionThrottle,
    private val appContext: Context,
    private val taskItem: FileItem
) : () -> Unit {
    override fun invoke() {
        val done = sizeByKey.values.sumOf { it.first }
        val total = sizeByKey.values.sumOf { it.second }
        val percent = if (total > 0) (done * 100 / total).toInt() else 0
        throttle.runThrottled(ProgressAction(appContext, taskItem, done, total, percent))
    }
}
