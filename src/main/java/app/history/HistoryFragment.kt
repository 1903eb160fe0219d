package app.history

import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.callbacks.FunctionObserver
import app.callbacks.SelectionToolbar
import app.callbacks.SwitchFunction1
import bindings.HistoryBinding
import face.downloader.base.view.BaseActivity
import face.downloader.ui.main.MainActivity
import fragments.binding.BindingFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class HistoryFragment : BindingFragment<HistoryBinding>() {

    override val viewModel: HistoryViewModel by viewModels()

    private val adapter by lazy { HistoryPagingAdapter(lifecycleOwner = { viewLifecycleOwner }, callbacks = this::showMenu) }

    override val resumeState: Boolean
        get() = true

    // Leaves selection mode first; otherwise lets the activity or parent handle it
    override fun isActive(): Boolean {
        // Returns true when the back action is consumed. A first press only ends selection mode.
        if (adapter.selection.selectionMode.value == true) {
            adapter.selection.selectionMode.value = false
        } else if (!(((activity as? BaseActivity)?.shouldUseSystemBarStyle() == true) or hasActiveParent)) {
            return false
        }
        return true
    }

    override fun observeViewModel() {
        super.observeViewModel()
        lifecycleScope.launch {
            // collectLatest cancels a pending submitData when newer paging data arrives, so stale
            // pages are never shown.
            viewModel.pagedFiles.collectLatest { adapter.submitData(it) }
        }

    }

    override fun onViewReady() {
        val context = requireContext()
        // Clears the "history"-tagged items before the list is shown.
        cancelByTag(context, "history")
        binding.recyclerView.adapter = adapter
        val selection = adapter.selection
        val deleteCallback = viewModel::deleteSelected
        // The selection toolbar is wired up only when hosted in MainActivity. Elsewhere selection
        // has no action bar.
        val toolbar = (activity as? MainActivity)?.binding?.actionModeBar?.also {
            selection.toolbar = it
        }
        if (toolbar != null) {
            val selActionHelper = SelectionToolbar(selection, this, toolbar, deleteCallback)
            selection.selectionMode.observe(selection.lifecycleOwner(), FunctionObserver(SwitchFunction1(selActionHelper, 0)))
        }
        // Posted so the refresh runs after layout. Reloading picks up files that changed while
        // this screen was away.
        binding.root.post { adapter.refresh() }
    }

    override fun inflateBinding(ir: LayoutInflater): ViewBinding = HistoryBinding.inflate(ir)

    override fun onResume() {
        super.onResume()
        // This is reapplied on every resume, so the screen stays portrait after returning from
        // other screens.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

}
