package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import face.downloader.R

/** View binding of R.layout.dialog_representation_selector. */
class DialogRepresentationSelectorBinding private constructor(
    private val rootView: View,
    val btnBrowseFacebook: MaterialButton,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.dialog_representation_selector, parent, attachToParent))

        @JvmStatic
        fun bind(view: View) = DialogRepresentationSelectorBinding(
            view,
            view.findViewById(R.id.btn_browse_facebook),
        )
    }
}
