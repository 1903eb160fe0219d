package app.history

import android.view.View
import face.downloader.R
import app.executors.BackgroundRunner
import storage.FileExistenceChecker
import app.utils.ViewUtils
import face.downloader.models.FileItem
import face.downloader.models.extensions.ContextExtensions.showToast

/**
 * Toggles selection for a history row while selection mode is active, otherwise opens the
 * downloaded file or reports that it is missing.
 *
 * @property holder view holder of the clicked history row
 * @property isDownloaded whether a tap should try to open the file through [callback]
 * @property item downloaded file associated with the row
 * @property callback callback used to open files that still exist
 */
class FileClickListener(
    private val holder: HistoryViewHolder,
    private val isDownloaded: Boolean,
    private val item: FileItem,
    private val callback: ((FileItem) -> Unit)?
) : View.OnClickListener {
    /**
     * Handles a row tap.
     *
     * While selection mode is active the row position is added to or removed from the selection;
     * tapping the only selected row clears the selection. Otherwise an existing file is passed to
     * [callback], and a missing one is reported and its history entry is updated in the background.
     *
     * @param view clicked history row root view
     */
    override fun onClick(view: View) {
        // Selection takes priority: while the host reports selection mode, a tap only edits the
        // selection and never opens the file. A null host or a null mode value counts as not
        // selecting.
        val selected = holder.selectionHost?.selectionMode?.value == true
        if (selected) {
            holder.selectionHost?.let { host ->
                if (host.selectedItems.contains(holder.layoutPosition) && host.selectedItems.size == 1) {
                    // Deselecting the only selected row ends selection entirely rather than
                    // leaving an empty selection.
                    host.clearSelection()
                    return
                }
                // Membership is read once before the update, so each tap toggles the position
                // exactly once.
                val isSelected = host.selectedItems.contains(holder.layoutPosition)
                holder.selectionHost?.let { select ->
                    if (!isSelected) select.selectedItems.add(holder.layoutPosition)
                    else select.selectedItems.remove(holder.layoutPosition)
                }
            }
        } else if (isDownloaded) {
            val path = item.path
            val context = ViewUtils.context(holder)

            // Any exception from the existence check is treated as a missing file, so the tap
            // takes the not-found branch instead of failing.
            val exists = try {
                FileExistenceChecker(context).exists(path)
            } catch (_: Exception) {
                false
            }

            if (exists) {
                callback?.invoke(item)
            } else {
                context.showToast(R.string.file_does_not_exist)
                // The database write with status 3 runs on the background runner, not on the click
                // thread.
                BackgroundRunner.run(
                    FileItemAction(0, item, holder)
                )
            }
        } else {
            if (item.isFileMissing) {
                ViewUtils.context(holder).showToast(R.string.file_does_not_exist)
            }
        }
    }
}
