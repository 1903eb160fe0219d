/*
 * Binds one history row to twelve typed views: thumbnail, title, type icon, duration, info,
 * status, progress bar, checkbox, the download and more buttons, an action view and a not-found
 * label. inflate creates the row unattached, and bind resolves each child by id under the
 * ConstraintLayout root.
 */
package face.downloader.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import face.downloader.R

/** View binding of R.layout.item_history, one history or download row. */
class ItemHistoryBinding private constructor(
    private val rootView: ConstraintLayout,
    @JvmField val action: View,
    @JvmField val checkbox: CheckBox,
    @JvmField val download: MaterialButton,
    @JvmField val duration: TextView,
    @JvmField val info: TextView,
    @JvmField val more: ImageButton,
    @JvmField val notFound: TextView,
    @JvmField val progress: ProgressBar,
    @JvmField val status: TextView,
    @JvmField val thumbnail: ImageView,
    @JvmField val title: TextView,
    @JvmField val typeIcon: ImageView
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemHistoryBinding {
            // With attachToRoot false, inflate returns the row's root instead of parent, so bind
            // gets the ConstraintLayout. Attaching, when requested and parent is not null, follows
            // by hand.
            val root = inflater.inflate(R.layout.item_history, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ItemHistoryBinding = ItemHistoryBinding(
            rootView as ConstraintLayout,
            rootView.findViewById(R.id.action),
            rootView.findViewById(R.id.checkbox),
            rootView.findViewById(R.id.download),
            rootView.findViewById(R.id.duration),
            rootView.findViewById(R.id.info),
            rootView.findViewById(R.id.more),
            rootView.findViewById(R.id.notFound),
            rootView.findViewById(R.id.progress),
            rootView.findViewById(R.id.status),
            rootView.findViewById(R.id.thumbnail),
            rootView.findViewById(R.id.title),
            rootView.findViewById(R.id.typeIcon)
        )
    }
}
