// Stand-in for the FlowingDrawer side-drawer library, which no registry serves: written from this app's
// callers (both versions' MainActivity). Its first child is the content and its second the menu, shown over
// the content's start edge while the drawer is open; in TOUCH_MODE_BEZEL a swipe from the start edge opens
// it. No elastic animation.
package com.mxn.soul.flowingdrawer_core

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

class FlowingDrawer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ElasticDrawer(context, attrs) {

    var drawerState = STATE_CLOSED
        private set

    val isMenuVisible: Boolean
        get() = drawerState == STATE_OPEN

    private val menu: View?
        get() = if (childCount > 1) getChildAt(1) else null

    private var menuSize = -1
    private var touchMode = TOUCH_MODE_NONE
    private var listener: OnDrawerStateChangeListener? = null
    private var swipeStartX = -1f

    override fun onFinishInflate() {
        super.onFinishInflate()
        menu?.visibility = View.GONE
    }

    fun openMenu(animate: Boolean = true) {
        menu?.visibility = View.VISIBLE
        setState(STATE_OPEN)
    }

    fun closeMenu(animate: Boolean = true) {
        menu?.visibility = View.GONE
        setState(STATE_CLOSED)
    }

    fun toggleMenu() = if (isMenuVisible) closeMenu() else openMenu()

    /** The width of the open menu in pixels. */
    fun setMenuSize(size: Int) {
        menuSize = size
        menu?.let { it.layoutParams = it.layoutParams.apply { width = size } }
    }

    fun setTouchMode(mode: Int) {
        touchMode = mode
    }

    fun setOnDrawerStateChangeListener(listener: OnDrawerStateChangeListener?) {
        this.listener = listener
    }

    private fun setState(state: Int) {
        if (state == drawerState) return
        val old = drawerState
        drawerState = state
        listener?.onDrawerStateChange(old, state)
        listener?.onDrawerSlide(if (state == STATE_OPEN) 1f else 0f, if (state == STATE_OPEN) menu?.width ?: menuSize else 0)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (touchMode != TOUCH_MODE_BEZEL || isMenuVisible) return super.onInterceptTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> swipeStartX = if (ev.x < BEZEL_DP * resources.displayMetrics.density) ev.x else -1f
            MotionEvent.ACTION_MOVE -> if (swipeStartX >= 0 && ev.x - swipeStartX > ViewConfiguration.get(context).scaledTouchSlop) {
                swipeStartX = -1f
                openMenu()
                return true
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    companion object {
        private const val BEZEL_DP = 24
    }
}
