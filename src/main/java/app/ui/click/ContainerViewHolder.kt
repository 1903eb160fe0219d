/*
 * Holds a DialogBinding for one RecyclerView row; its root is cast to ConstraintLayout, and the
 * only view type is 0.
 */
package app.ui.click

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import databinding.DialogBinding

class ContainerViewHolder(val binding: DialogBinding): RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
    companion object{
        const val DEFAULT_VIEW_TYPE = 0
    }
}
