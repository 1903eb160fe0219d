// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry serves:
// written from this app's caller (the older MainActivity). It shows its navigator and hands it the pager's
// scroll and selection.
package net.lucode.hackware.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import net.lucode.hackware.magicindicator.abs.IPagerNavigator

class MagicIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var navigator: IPagerNavigator? = null

    fun setNavigator(navigator: IPagerNavigator) {
        if (this.navigator === navigator) return
        this.navigator = navigator
        removeAllViews()
        if (navigator is View) addView(navigator, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        navigator.onAttachToMagicIndicator()
    }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        navigator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    fun onPageSelected(position: Int) {
        navigator?.onPageSelected(position)
    }

    fun onPageScrollStateChanged(state: Int) {
        navigator?.onPageScrollStateChanged(state)
    }
}
