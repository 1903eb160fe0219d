package fragments.binding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentTabsAdapter(fm: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fm, lifecycle) {

    /**
     * fragments and titles are appended together, so index i of each refers to the same tab.
     */
    private val fragments = arrayListOf<BindingFragment<*>>()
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
}
