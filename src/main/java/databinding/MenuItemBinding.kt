/*
 * Wraps one inflated menu entry, exposing its icon and title. bind finds them under the platform
 * ids android.R.id.icon and android.R.id.text1, not under app ids.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import face.downloader.R

/** View binding of R.layout.menu_item, one entry of a menu sheet. */
class MenuItemBinding(
    private val rootView: ConstraintLayout,
    @JvmField val icon: AppCompatImageView,
    @JvmField val title: AppCompatTextView
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MenuItemBinding {
            // With attachToRoot false, inflate returns the entry's own root rather than the
            // parent, so bind receives the ConstraintLayout. Attaching is done by hand just after,
            // and is skipped when parent is null.
            val root = inflater.inflate(R.layout.menu_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): MenuItemBinding = MenuItemBinding(
            rootView as ConstraintLayout,
            rootView.findViewById(android.R.id.icon),
            rootView.findViewById(android.R.id.text1)
        )
    }
}
