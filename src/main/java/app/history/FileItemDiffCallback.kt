package app.history

import androidx.recyclerview.widget.DiffUtil
import face.downloader.models.FileItem

class FileItemDiffCallback : DiffUtil.ItemCallback<FileItem>() {
    /**
     * Rows of the same history id are the same item; a change of any field redraws it.
     */
    override fun areItemsTheSame(oldItem: FileItem, newItem: FileItem): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: FileItem, newItem: FileItem): Boolean =
        oldItem == newItem

}
