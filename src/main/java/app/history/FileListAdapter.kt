/*
 * Shows a plain, non-paged list of FileItem rows diffed by FileItemDiffCallback. Each row is bound
 * to the given listener with no selection helper.
 */
package app.history

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import face.downloader.models.FileItem

class FileListAdapter(
    private val listener: HandleAction
) : ListAdapter<FileItem, RecyclerView.ViewHolder>(FileItemDiffCallback()) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as HistoryViewHolder).bind(item, listener, null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // Every row uses the "download" kind of HistoryViewHolder.
        return HistoryViewHolder.create(parent, "download")
    }
}
