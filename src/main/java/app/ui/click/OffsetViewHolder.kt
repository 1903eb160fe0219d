package app.ui.click

import androidx.recyclerview.widget.RecyclerView
import databinding.QualityItemBinding

/**
 * A null offset makes fetchSize add nothing to the reported length.
 */
class OffsetViewHolder(val binding: QualityItemBinding, val offset: Long?): RecyclerView.ViewHolder(binding.root) {
    companion object{
        const val DEFAULT_VIEW_TYPE = 0
    }
}
