package app.history

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.view.MenuItem
import face.downloader.R
import app.actions.DownloadTasks
import app.executors.BackgroundRunner
import app.executors.toHistoryEntity
import app.utils.ViewUtils
import face.downloader.database.AppDatabase
import face.downloader.utils.downloader.FileType
import java.io.File
import face.downloader.models.FileItem
import face.downloader.models.extensions.ContextExtensions.copyText
import face.downloader.models.extensions.ContextExtensions.shareFile
import face.downloader.models.extensions.ContextExtensions.showRenameDialog

/**
 * Handles context-menu actions for a single history item.
 *
 * In mode 0 it receives the clicked [MenuItem]; in mode 1 it receives the new name entered in the
 * rename dialog.
 *
 * @property mode which kind of value [invoke] receives
 * @property canRename whether an entered name is applied
 * @property item history item targeted by the menu
 * @property holder history row that originated the context menu
 */
class FileMenuHandler private constructor(
    private val mode: Int,
    private val canRename: Boolean,
    private val item: FileItem,
    private val holder : HistoryViewHolder
) : (Any?) -> Unit {
    /**
     * @param holder      adapter row used for the context of the menu actions.
     * @param item        media item targeted by the menu actions.
     * @param canRename   whether an entered name is applied.
     */
    constructor(
        holder: HistoryViewHolder,
        item: FileItem,
        canRename: Boolean
    ) : this(0 ,canRename , item ,holder)

    /**
     * Creates the handler for the rename dialog result.
     *
     * @param canRename whether an entered name is applied
     * @param item history item to rename
     * @param holder history row of the item
     */
    constructor(
        canRename: Boolean,
        item: FileItem,
        holder: HistoryViewHolder
    ): this(1, canRename, item, holder)

    /**
     * Handles a clicked menu item in mode 0, or a new name from the rename dialog otherwise.
     *
     * @param p1 clicked [MenuItem] or entered name
     */
    override fun invoke(p1: Any?) {
        // The mode is fixed by the constructor used: the form taking holder first gives 0, and the
        // form taking canRename first gives 1. A handler in the wrong mode makes the casts below
        // throw.
        when(mode) {
            0 -> {
                // This throws if p1 is null or not a MenuItem. Ids not listed below do nothing.
                val id1 = (p1 as MenuItem).itemId
                when (id1) {
                    // The download is cancelled first. The row refresh then goes to the background
                    // runner as FileItemAction mode 1.
                    R.id.cancel -> {
                        DownloadTasks.cancelDownload(ViewUtils.context(holder) ,item)
                        BackgroundRunner.run(
                            FileItemAction(
                                mode = 1,
                                item = item,
                                holder = holder
                            )
                        )
                    }
                    R.id.share -> {
                        ViewUtils.context(holder)
                            .shareFile(item)
                    }
                    R.id.copyUrl -> ViewUtils.context(holder)
                        .copyText(item.originUrl)
                    // The dialog gets a mode 1 handler so that its String result reaches the else
                    // branch. canRename is checked only when the name comes back, not before the
                    // dialog opens.
                    R.id.rename -> {
                        ViewUtils.context(holder)
                            .showRenameDialog(
                            path = item.name,
                            itemClick = FileMenuHandler(canRename, item, holder)
                        )
                    }
                }
            }
            else -> {
                // A null result throws here and never reaches the blank check.
                val renamed = p1 as String
                // Empty and whitespace-only names are dropped without notice, and so is any name
                // when canRename is false.
                if (renamed.isBlank() ||  !this.canRename)
                    return
                // The rename runs on the background runner.
                val context = ViewUtils.context(holder)
                BackgroundRunner.run {
                    renameItem(context, item, renamed)
                }
            }
        }
    }

    /**
     * Gives the file the new name, keeping its extension, and writes the new name and path to the
     * history table.
     */
    private fun renameItem(context: Context, fileItem: FileItem, newName: String) {
        var path = fileItem.path
        if (path.startsWith("content://")) {
            val extension = when (fileItem.type) {
                FileType.IMAGE -> "jpg"
                FileType.VIDEO -> "mp4"
                FileType.AUDIO -> "mp3"
            }
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "$newName.$extension")
            context.contentResolver.update(Uri.parse(path), values, null, null)
        } else {
            val file = File(path)
            val target = File(file.parentFile, if (file.extension.isEmpty()) newName else "$newName.${file.extension}")
            if (file.renameTo(target)) path = target.path
        }
        AppDatabase.getInstance(context).historyDao()
            .save(fileItem.copy(name = newName, path = path).toHistoryEntity())
    }
}
