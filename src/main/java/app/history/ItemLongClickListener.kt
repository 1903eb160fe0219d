package app.history

import android.view.View
import app.callbacks.SelectHelper
import face.downloader.models.FileItem

/** A long press on a row starts selection with that row selected; rows of a list without selection ignore it. */
class ItemLongClickListener(
    private val holder: HistoryViewHolder,
    private val host: SelectHelper<FileItem>?
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        host?.startSelection(holder.layoutPosition) ?: return false
        return true
    }
}
