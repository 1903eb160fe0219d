/*
 * Wraps a MenuItemBinding for one adapter row; its root is cast to ConstraintLayout, and the only
 * view type is 0.
 */
package app.ui.click

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import databinding.MenuItemBinding

class MenuItemViewHolder(val binding: MenuItemBinding):
    RecyclerView.ViewHolder(binding.root as ConstraintLayout) {


    companion object{
        const val DEFAULT_VIEW_TYPE = 0
    }
}
