package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import face.downloader.R

/** View binding of R.layout.dialog_file_action, the "download finished" dialog. */
class DialogFileActionBinding private constructor(
    private val rootView: View,
    val image: ImageView,
    val close: Button,
    val delete: Button,
    val copy: Button,
    val share: Button,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.dialog_file_action, parent, attachToParent))

        @JvmStatic
        fun bind(view: View) = DialogFileActionBinding(
            view,
            view.findViewById(R.id.image),
            view.findViewById(R.id.close),
            view.findViewById(R.id.delete),
            view.findViewById(R.id.copy),
            view.findViewById(R.id.share),
        )
    }
}
