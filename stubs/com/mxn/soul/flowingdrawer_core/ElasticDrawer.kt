// Stand-in for the FlowingDrawer library's ElasticDrawer base (com.mxn.soul.flowingdrawer_core), which no
// registry serves: written from this app's callers (the older MainActivity). It holds the drawer states, the
// touch modes and the state-change listener that FlowingDrawer uses.
package com.mxn.soul.flowingdrawer_core

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class ElasticDrawer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface OnDrawerStateChangeListener {
        fun onDrawerStateChange(oldState: Int, newState: Int)

        fun onDrawerSlide(openRatio: Float, offsetPixels: Int)
    }

    companion object {
        const val STATE_CLOSED = 0
        const val STATE_CLOSING = 1
        const val STATE_OPENING = 6
        const val STATE_OPEN = 8

        /** The drawer opens only through the code. */
        const val TOUCH_MODE_NONE = 0

        /** A swipe that starts at the start edge also opens it. */
        const val TOUCH_MODE_BEZEL = 1
    }
}
