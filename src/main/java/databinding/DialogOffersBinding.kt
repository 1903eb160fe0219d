package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import face.downloader.R

/** View binding of R.layout.dialog_offers. */
class DialogOffersBinding private constructor(
    private val rootView: View,
    val materialButton: MaterialButton,
    val tabs: TabLayout,
    val viewPager: ViewPager2,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.dialog_offers, parent, attachToParent))

        @JvmStatic
        fun bind(view: View) = DialogOffersBinding(
            view,
            view.findViewById(R.id.material_button),
            view.findViewById(R.id.tabs),
            view.findViewById(R.id.view_pager),
        )
    }
}
