// Stand-in for MagicIndicator's navigator interface (net.lucode.hackware.magicindicator), which no registry
// serves: written from this app's caller (the older MainActivity). A navigator is the view a MagicIndicator
// shows; it follows the pager's scroll and selection.
package net.lucode.hackware.magicindicator.abs

interface IPagerNavigator {
    fun onAttachToMagicIndicator()

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    fun onPageSelected(position: Int)

    fun onPageScrollStateChanged(state: Int)
}
