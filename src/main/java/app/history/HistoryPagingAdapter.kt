/*
 * Pages history FileItems into "history" rows of HistoryViewHolder and owns the SelectHelper that
 * tracks chosen rows; each row is bound with the tap callback and that helper.
 */
package app.history

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.SelectHelper
import face.downloader.models.FileItem

typealias HandleAction = (FileItem) -> Unit

class HistoryPagingAdapter(
    lifecycleOwner: () -> LifecycleOwner,
    private  val callbacks: HandleAction
) : PagingDataAdapter<FileItem, RecyclerView.ViewHolder>(
    FileItemDiffCallback()
) {
    /**
     * The helper reads the currently loaded items and redraws a row by position when its selection
     * changes.
     */
    val selection = SelectHelper({ snapshot().items }, { notifyItemChanged(it) }, lifecycleOwner)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        item?.let {
            (holder as HistoryViewHolder).bind(it, callbacks, selection)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return HistoryViewHolder.create(parent, "history")
    }

}
