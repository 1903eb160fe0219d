package app.history

import androidx.recyclerview.widget.DiffUtil
import face.downloader.models.FileItem

class FileItemDiffCallback : DiffUtil.ItemCallback<FileItem>() {
    /**
     * Items count as the same only when fully equal; their contents are then compared by notifyId
     * alone.
     */
    override fun areItemsTheSame(oldItem: FileItem, newItem: FileItem): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: FileItem, newItem: FileItem): Boolean =
        oldItem.notifyId == newItem.notifyId

}
