package app.history

import app.utils.ContextUtils
import app.utils.ViewUtils
import app.executors.toHistoryEntity
import face.downloader.database.AppDatabase
import face.downloader.models.FileItem

/**
 * Applies a background file-level action for a history row.
 *
 * Mode 0 stores a copy of the item with status 3 in the history database; any other mode passes
 * the item to [ContextUtils.refresh].
 *
 * @property mode action to perform
 * @property item file the action applies to
 * @property holder history row whose context is used
 */
class FileItemAction(
    private val mode: Int,
    private val item: FileItem,
    private val holder: HistoryViewHolder,
) : () -> Unit {
    /**
     * Executes the selected action for the current item.
     */
    override fun invoke() {
        // Only mode 0 writes to the database. Any other value refreshes instead, including the 1
        // sent by the cancel menu action.
        when (mode) {
            0 -> {
                val con = ViewUtils.context(holder)
                // Only downloadStatus is overridden; the other fields go into the stored entity as
                // they are.
                AppDatabase.getInstance(con).historyDao().save(
                    item.copy(
                        downloadStatus = 3
                    ).toHistoryEntity()
                )
            }
            else -> {
                val context = ViewUtils.context(holder)
                ContextUtils.refresh(context, item)
            }
        }
    }
}
