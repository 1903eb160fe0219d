/*
 * Lets code written against Openable open, close and query a FlowingDrawer, with each call going
 * straight to the drawer's menu methods.
 */
package app.media

import androidx.customview.widget.Openable
import com.mxn.soul.flowingdrawer_core.FlowingDrawer

/**
 * `Openable` adapter over a [FlowingDrawer].
 */
class DrawerOpenable(val drawerLayout: FlowingDrawer) : Openable {
    override fun isOpen(): Boolean {
        return drawerLayout.isMenuVisible
    }

    override fun open() {
        drawerLayout.openMenu()
    }

    override fun close() {
        drawerLayout.closeMenu()
    }
}
