package app.actions

import android.content.Context
import android.text.format.Formatter
import app.media.DownloadNotifications
import face.downloader.models.FileItem

/** Shows a download's progress in its notification: the percent and "done / total". */
class ProgressAction(
    private val context: Context,
    private val taskItem: FileItem,
    private val current: Long,
    private val total: Long,
    private val progress: Int
) : () -> Unit {
    override fun invoke() {
        val sizes = Formatter.formatShortFileSize(context, current) + " / " + Formatter.formatShortFileSize(context, total)
        // Bit 0x10 makes the bar determinate once the total is known.
        DownloadNotifications.showProgressNotification(context, taskItem, progress, sizes, if (total > 0) 0x10 else 0)
    }
}
