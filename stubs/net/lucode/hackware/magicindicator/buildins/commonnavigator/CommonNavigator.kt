// Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator), which no registry
// serves: written from this app's caller (the older MainActivity). A row of the adapter's title views (of
// equal width in adjust mode) with the adapter's indicator over them; notifyDataSetChanged rebuilds both.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.abs.IPagerNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonNavigator(context: Context) : FrameLayout(context), IPagerNavigator {
    private val titleContainer = LinearLayout(context)
    private var adapter: CommonNavigatorAdapter? = null
    private var indicator: IPagerIndicator? = null
    private var adjustMode = false
    private var currentIndex = 0

    fun setAdjustMode(adjustMode: Boolean) {
        this.adjustMode = adjustMode
    }

    fun setAdapter(adapter: CommonNavigatorAdapter?) {
        this.adapter = adapter
        notifyDataSetChanged()
    }

    fun notifyDataSetChanged() {
        removeAllViews()
        titleContainer.removeAllViews()
        addView(titleContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val adapter = adapter ?: return
        val count = adapter.getCount()
        val titles = ArrayList<View>()
        for (i in 0 until count) {
            val title = adapter.getTitleView(context, i) as View
            val params = if (adjustMode) {
                LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            } else {
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            }
            titleContainer.addView(title, params)
            titles.add(title)
        }
        indicator = adapter.getIndicator(context)
        (indicator as? View)?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        indicator?.onTitlesProvided(titles)
        if (currentIndex >= count) currentIndex = 0
        onPageSelected(currentIndex)
    }

    override fun onAttachToMagicIndicator() = notifyDataSetChanged()

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        indicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        currentIndex = position
        val count = titleContainer.childCount
        for (i in 0 until count) {
            val title = titleContainer.getChildAt(i) as? IPagerTitleView ?: continue
            if (i == position) title.onSelected(i, count) else title.onDeselected(i, count)
        }
        indicator?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
