// Stand-in for MagicIndicator's CommonNavigatorAdapter and the title and indicator interfaces
// (net.lucode.hackware.magicindicator), which no registry serves: written from this app's caller (the older
// MainActivity). The adapter gives CommonNavigator its page count, one title view per page and the indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context
import android.view.View

abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int

    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView

    abstract fun getIndicator(context: Context): IPagerIndicator?
}

/** A page title; CommonNavigator tells it when its page is selected or left. */
interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)

    fun onDeselected(index: Int, totalCount: Int)
}

/** Drawn over the titles; it marks the title of the current page, following the pager's scroll. */
interface IPagerIndicator {
    /** The title views, in page order, laid out in the indicator's own coordinates. */
    fun onTitlesProvided(titles: List<View>)

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    fun onPageSelected(position: Int)
}
