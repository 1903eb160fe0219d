package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import face.downloader.R

/** View binding of R.layout.fragment_home. */
class FragmentHomeBinding private constructor(
    private val rootView: View,
    val tabs: TabLayout,
    val viewPager: ViewPager2,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.fragment_home, parent, attachToParent))

        @JvmStatic
        fun bind(view: View) = FragmentHomeBinding(view, view.findViewById(R.id.tabs), view.findViewById(R.id.view_pager))
    }
}
