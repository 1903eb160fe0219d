/*
 * Binds a tab adapter to a pager and its tabs, and offers a tab-selection hook that receives only
 * the position.
 */
package fragments.binding

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** Shows the adapter's pages in the pager, with its titles on the tabs. */
fun setupTabs(tabs: TabLayout, pager: ViewPager2, adapter: FragmentTabsAdapter) {
    pager.adapter = adapter
    // attach() makes the mediator build the tabs; the tab at position i gets titles[i], so titles
    // must cover every page.
    TabLayoutMediator(tabs, pager) { tab, position -> tab.text = adapter.titles[position] }.attach()
}

fun TabLayout.onTabSelected(block: (Int) -> Unit) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        // Only new selections reach block; reselecting the current tab does nothing.
        override fun onTabSelected(tab: TabLayout.Tab) = block(tab.position)
        override fun onTabUnselected(tab: TabLayout.Tab) = Unit
        override fun onTabReselected(tab: TabLayout.Tab) = Unit
    })
}
