/*
 * Shows a list of MenuItem objects as RecyclerView rows with each item's icon and title, and calls
 * the listener with the tapped item. onCreateViewHolder inflates the menu_item layout and builds a
 * MenuItemBinding from its icon and text1 children. onBindViewHolder copies the title and icon
 * into the row and sets its click listener.
 */
package app.ui.click

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import databinding.MenuItemBinding
import face.downloader.R

class MenuItemAdapter(val items: ArrayList<MenuItem>, val listener: (MenuItem) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewType = MenuItemViewHolder.DEFAULT_VIEW_TYPE

        val inflateItem = LayoutInflater
            .from(parent.context).inflate(R.layout.menu_item, parent, false)

        // missingId starts at the icon id and moves to text1 only after the icon is found, so the
        // thrown message names the first missing child.
        var missingId = android.R.id.icon
        val icon: AppCompatImageView? = ViewBindings.findChildViewById(inflateItem, android.R.id.icon)
        if (icon != null) {
            missingId = android.R.id.text1
            val title: AppCompatTextView? = ViewBindings.findChildViewById(inflateItem, android.R.id.text1)
            if (title != null) {
                val binding = MenuItemBinding(inflateItem as ConstraintLayout, icon, title)
                return MenuItemViewHolder(binding)
            }
        }
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                inflateItem.resources.getResourceName(
                    missingId
                )
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder never returns any other holder type.
        holder as MenuItemViewHolder
        val ele = items[position]
        val binding = holder.binding
        (binding.title as AppCompatTextView).setText(ele.title)
        binding.icon.setImageDrawable(ele.icon)
        // The listener is replaced on every bind, so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener { listener.invoke(ele)}
    }

}
