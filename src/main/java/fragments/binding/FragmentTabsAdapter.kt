package fragments.binding

import app.history.HistoryFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentTabsAdapter(fm: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fm, lifecycle) {

    /**
     * fragments and titles are appended together, so index i of each refers to the same tab.
     */
    val fragments = arrayListOf<BindingFragment<*>>()
    val titles = arrayListOf<String>()

    /**
     * Returns the stored instance rather than building a new fragment.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemCount(): Int = fragments.size

    fun addFragment(fragment: BindingFragment<*>, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    /** A tab was selected: the history tab (index 2) leaves its selection. */
    fun onPageSelected(position: Int) {
        // getOrNull makes fewer than three fragments a no-op, and only a HistoryFragment has its
        // selection cleared.
        val fragment = fragments.getOrNull(2)
        if (fragment is HistoryFragment) {
            fragment.adapter.selection.clearSelection()
        }
    }
}
