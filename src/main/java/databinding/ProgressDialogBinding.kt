/*
 * Binds the progress layout's message text and spinner. Each is checked by id in turn, and bind
 * fails fast with the resource name of the first missing one instead of returning a partial
 * binding.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import face.downloader.R

/**
 * View binding of R.layout.progressbar, a small progress spinner with a message.
 */
class ProgressDialogBinding(
    private val rootView: ConstraintLayout,
    @JvmField val messageTv: AppCompatTextView,
    @JvmField val pb: ProgressBar
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ProgressDialogBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ProgressDialogBinding {
            val root = inflater.inflate(R.layout.progressbar, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ProgressDialogBinding {
            // id always holds the view currently being looked up, so the thrown message names the
            // one that failed. For example, if message_tv is found but pb is not, id is R.id.pb
            // when its name is read.
            var id = R.id.message_tv
            val messageTv = ViewBindings.findChildViewById<AppCompatTextView>(rootView, id)
            if (messageTv != null) {
                id = R.id.pb
                val pb = ViewBindings.findChildViewById<ProgressBar>(rootView, id)
                if (pb != null) {
                    // The root is cast only after both children are found, so a wrong root type
                    // shows up as a ClassCastException.
                    return ProgressDialogBinding(rootView as ConstraintLayout, messageTv, pb)
                }
            }
            val missingId = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
    }
}
