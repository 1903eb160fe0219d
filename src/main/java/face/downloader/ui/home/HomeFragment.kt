/*
 * Builds a home screen of three pager pages: a download page, a web page opened at a fixed
 * address, and a history list. A URL shared in this fragment's arguments is passed to the download
 * page. Back presses return to the first page, and an options menu stays on the host activity
 * while the view exists.
 */
package face.downloader.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuHost
import androidx.lifecycle.Lifecycle
import app.callbacks.MenuActionCallback
import app.history.HistoryFragment
import helpers.CloseHelper
import app.ui.handlers.DownloadFragment
import databinding.FragmentHomeBinding
import face.downloader.R
import face.downloader.ui.facebook.FacebookFragment
import fragments.binding.BindingFragment
import fragments.binding.FragmentTabsAdapter
import fragments.binding.onTabSelected
import fragments.binding.setupTabs
import menus.MenuProviderImpl

class HomeFragment : BindingFragment<FragmentHomeBinding>() {

    // Goes back to the first tab and consumes the event when another tab is shown.
    override fun handleBackPress() = if (binding.viewPager.currentItem == 0) false else true.also { binding.viewPager.currentItem = 0 }

    /**
     * Pages are added in this order, which sets their pager indices, so index 0, the page
     * handleBackPress returns to, is the download page.
     */
    override fun onViewReady() {
        val adapter = FragmentTabsAdapter(childFragmentManager, lifecycle)

        // Only a non-blank shared URL is forwarded; for null or blank input the download page gets
        // no arguments bundle at all.
        val url = arguments?.getString("shared_url")
        adapter.addFragment(DownloadFragment().apply {
            if (!url.isNullOrBlank()) {
                arguments = Bundle().apply {
                    putString("shared_url", url)
                }
            }
        }, getString(R.string.home))
        adapter.addFragment(FacebookFragment().apply {
            arguments = Bundle().apply {
                putString("url", "https://m.facebook.com/watch")
            }
        }, getString(R.string.facebook))
        adapter.addFragment(HistoryFragment(), getString(R.string.vdownloader))

        // Swiping is off, so pages change only through the tabs or code such as handleBackPress.
        binding.viewPager.isUserInputEnabled = false
        // With three pages and a limit of 3, all pages are kept alive, so switching tabs does not
        // recreate them.
        binding.viewPager.offscreenPageLimit = 3
        setupTabs(binding.tabs, binding.viewPager, adapter)
        binding.tabs.onTabSelected { adapter.onPageSelected(it) }

        val menuProvider = MenuProviderImpl({ menu, inflater -> onCreateMenu(menu, inflater) }, this::onMenuItemSelected)
        (requireActivity() as MenuHost).addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.CREATED)
    }

    override fun inflateBinding(inflater: LayoutInflater) = FragmentHomeBinding.inflate(inflater)

    private fun onCreateMenu(menu: Menu, inflater: MenuInflater) = inflater.inflate(R.menu.menu_home, menu)

    /**
     * The callback's result is cast, so anything other than a Boolean throws ClassCastException.
     */
    private fun onMenuItemSelected(item: MenuItem) = MenuActionCallback(1, this)(item) as Boolean

    fun isPremium() = CloseHelper.isPremium(requireContext())
}
