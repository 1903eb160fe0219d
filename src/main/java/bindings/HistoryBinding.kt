package bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import face.downloader.R

/** View binding of R.layout.fragment_history, the History tab. */
class HistoryBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val recyclerView: RecyclerView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): HistoryBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HistoryBinding {
            val root = inflater.inflate(R.layout.fragment_history, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): HistoryBinding =
            HistoryBinding(rootView as FrameLayout, rootView.findViewById(R.id.recyclerView))
    }
}
