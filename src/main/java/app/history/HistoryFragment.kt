/*
 * Shows the download history as a paged list with a selection mode. Once the view exists, the view
 * model's paged flow feeds HistoryPagingAdapter. onViewReady connects the adapter's selection to
 * the activity's action-mode bar, whose delete goes to the view model. A back press leaves
 * selection mode before anything else, and tapping a row opens the media viewer.
 */
package app.history

import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import ads.AdManager
import app.actions.DownloadTasks.cancelByTag
import app.callbacks.SelectionToolbar
import bindings.HistoryBinding
import databinding.MainActivityBinding
import face.downloader.base.view.BaseActivity
import face.downloader.models.FileItem
import face.downloader.ui.home.HomeFragmentDirections
import fragments.binding.BindingFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class HistoryFragment : BindingFragment<HistoryBinding>() {

    override val viewModel: HistoryViewModel by viewModels()

    /**
     * The lifecycle owner is passed as a lambda so that viewLifecycleOwner is read only when
     * needed, after the view exists.
     */
    val adapter by lazy { HistoryPagingAdapter(lifecycleOwner = { viewLifecycleOwner }, callbacks = this::openViewer) }

    override val handlesBackPress: Boolean
        get() = true

    // Leaves selection mode first; otherwise lets the activity or parent handle it
    override fun handleBackPress(): Boolean {
        if (adapter.selection.selectionMode.value == true) {
            adapter.selection.selectionMode.value = false
        } else if (!(((activity as? BaseActivity<*>)?.handleBackPress() == true) || parentHandledBackPress)) {
            return false
        }
        return true
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops a paging stream still being submitted when a newer one arrives;
            // collection stops with the view lifecycle.
            viewModel.pagedFiles.collectLatest { adapter.submitData(it) }
        }

    }

    override fun onViewReady() {
        val context = requireContext()
        // Cancels work tagged "history" before the list is shown.
        cancelByTag(context, "history")
        binding.recyclerView.adapter = adapter
        val selection = adapter.selection
        val deleteCallback = viewModel::deleteSelected
        // A toolbar is found only when the host is a BaseActivity whose binding is
        // MainActivityBinding; otherwise selection works without the action bar.
        val toolbar = ((activity as? BaseActivity<*>)?.binding as? MainActivityBinding)?.actionModeBar?.also {
            selection.toolbar = it
        }
        if (toolbar != null) {
            val selActionHelper = SelectionToolbar(selection, this, toolbar, deleteCallback)
            selection.selectionMode.observe(selection.lifecycleOwner(), Observer { selActionHelper.onSelectionMode(it) })
        }
        // Posting defers the refresh until after the adapter is attached.
        binding.root.post { adapter.refresh() }
    }

    override fun inflateBinding(inflater: LayoutInflater): HistoryBinding = HistoryBinding.inflate(inflater)

    // Opens the tapped file in the media viewer, after the interstitial when one is due.
    private fun openViewer(fileItem: FileItem) {
        AdManager.showInterstitialIfDue(requireActivity())
        val action = HomeFragmentDirections.viewMedia(fileItem)
        try {
            val navController = Navigation.findNavController(requireView())
            // navigate throws IllegalArgumentException when the current destination has no such
            // action; that case is dropped below.
            navController.navigate(action.actionId, action.arguments)
        } catch (e: IllegalArgumentException) {
            // navigation that can't be performed is ignored
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so returning from another screen restores portrait.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

}
