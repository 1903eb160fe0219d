package databinding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import face.downloader.R

/**
 * View binding of R.layout.nav_drawer. Each item's id is the menu id that app.media.MenuItemHandler
 * handles for it.
 */
class NavDrawerBinding private constructor(
    private val rootView: View,
    val addLinksItem: TextView,
    val getSomeCoolApps: TextView,
    val whatsappStatus: TextView,
    val navLogout: TextView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = NavDrawerBinding(
            view,
            view.findViewById(R.id.download_history),
            view.findViewById(R.id.moreApps),
            view.findViewById(R.id.recommendedApps),
            view.findViewById(R.id.menu_delete_cookies),
        )
    }
}
