// Stand-in for the FlowingDrawer side-drawer library, which no registry serves: written from this app's
// callers. Its first child is the content and its second the menu, shown over the content's start edge
// while the drawer is open. No elastic animation or edge swipe.
package com.mxn.soul.flowingdrawer_core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class FlowingDrawer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    var drawerState = STATE_CLOSED
        private set

    val isMenuVisible: Boolean
        get() = drawerState == STATE_OPEN

    private val menu: View?
        get() = if (childCount > 1) getChildAt(1) else null

    override fun onFinishInflate() {
        super.onFinishInflate()
        menu?.visibility = View.GONE
    }

    fun openMenu(animate: Boolean = true) {
        menu?.visibility = View.VISIBLE
        drawerState = STATE_OPEN
    }

    fun closeMenu(animate: Boolean = true) {
        menu?.visibility = View.GONE
        drawerState = STATE_CLOSED
    }

    companion object {
        const val STATE_CLOSED = 0
        const val STATE_OPEN = 8
    }
}
