package app.utils

import android.content.Context
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

/** View helpers of the history rows and the selection toolbar. */
object ViewUtils {
    fun context(holder: RecyclerView.ViewHolder): Context = holder.itemView.context

    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setNavigationAction(toolbar: Toolbar, action: () -> Unit) {
        toolbar.setNavigationOnClickListener { action() }
    }
}
