/*
 * Binds the main layout, whose root is the flowing drawer, to typed view fields. inflate hands the
 * inflated view to bind, which looks each child up by id and wraps the nav_view subtree in its own
 * NavDrawerBinding.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.MaterialToolbar
import com.mxn.soul.flowingdrawer_core.FlowingDrawer
import face.downloader.R

/** View binding of R.layout.activity_main. */
class MainActivityBinding private constructor(
    private val rootView: FlowingDrawer,
    val drawerLayout: FlowingDrawer,
    val topContainer: View,
    val toolbar: MaterialToolbar,
    val actionModeBar: MaterialToolbar,
    val navHostMain: FragmentContainerView,
    val navView: NavDrawerBinding,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_main, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): MainActivityBinding {
            // The cast throws ClassCastException unless the layout's root is a FlowingDrawer. That
            // same object then fills both rootView and drawerLayout.
            val drawer = view as FlowingDrawer
            return MainActivityBinding(
                drawer,
                drawer,
                view.findViewById(R.id.top_container),
                view.findViewById(R.id.toolbar),
                view.findViewById(R.id.action_mode_bar),
                view.findViewById(R.id.nav_host_fragment),
                NavDrawerBinding.bind(view.findViewById(R.id.nav_view)),
            )
        }
    }
}
