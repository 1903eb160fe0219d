package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import face.downloader.R

/** View binding of R.layout.dialog, the list sheet of a row's menu. */
class DialogBinding(
    private val rootView: CoordinatorLayout,
    @JvmField val dialogList: RecyclerView,
    @JvmField val dialogBtmBar: View
) : ViewBinding {

    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogBinding {
            val root = inflater.inflate(R.layout.dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): DialogBinding = DialogBinding(
            rootView as CoordinatorLayout,
            rootView.findViewById(R.id.dialog_list),
            rootView.findViewById(R.id.dialog_btm_bar)
        )
    }
}
