/*
 * Base fragment that owns a view binding between onCreateView and onDestroyView. After
 * onViewCreated, onViewReady and then observeViewModel run. It can also take part in back-press
 * handling: onResume attaches and enables the lazy BackPressHandler, and onPause disables it, both
 * driven by handlesBackPress.
 */
package fragments.binding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.media.BackPressHandler
import com.google.android.material.snackbar.Snackbar
import viewmodel.BaseViewModel

abstract class BindingFragment<BI : ViewBinding> : Fragment() {
    private var _binding: BI? = null
    val binding get() = requireNotNull(_binding)
    /**
     * Lazy and built with requireActivity, so it is first touched in onResume or onPause and only
     * when handlesBackPress is set.
     */
    val backPressHandler by lazy {
        BackPressHandler(requireActivity(), ::handleBackPress)
    }

    /**
     * null leaves back-press handling untouched; true attaches and enables the handler on resume;
     * false only disables it.
     */
    protected open val handlesBackPress: Boolean? = null
    /**
     * Calls the parent's handleBackPress, which may act on it; false when the parent is not a
     * BindingFragment.
     */
    val parentHandledBackPress: Boolean get() = ((parentFragment as? BindingFragment<*>)?.handleBackPress()) ?: false
    open fun handleBackPress(): Boolean = false
    /**
     * True both before onCreateView and after onDestroyView, or once detached.
     */
    val isViewDestroyed: Boolean get() = _binding == null || isDetached

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A fresh binding is inflated on each view creation, replacing the one cleared in
        // onDestroyView.
        _binding = inflateBinding(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    abstract fun inflateBinding(inflater: LayoutInflater): BI

    open val viewModel: BaseViewModel? get() = null

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady()
        observeViewModel()
    }

    protected open fun onViewReady() = Unit

    open fun observeViewModel() {
        val viewModel = viewModel ?: return
        viewModel.message.observe(viewLifecycleOwner) { message ->
            if (message != null) {
                Snackbar.make(binding.root, message, Snackbar.LENGTH_SHORT).show()
                // Resetting to null stops the same message from showing again when the view is
                // recreated.
                viewModel.message.value = null
            }
        }
    }

    open override fun onPause() {
        super.onPause()
        if (handlesBackPress != null) {
            // Disabled on pause so a paused fragment does not take back presses; it is re-enabled
            // in onResume.
            backPressHandler.callback.isEnabled = false
        }
    }

    override fun onResume() {
        super.onResume()
        handlesBackPress?.let { state ->
            if (state) {
                // Runs on every resume while handlesBackPress is true, so register may be called
                // repeatedly.
                backPressHandler.attachTo(this)
            }
            backPressHandler.callback.isEnabled = state
        }
    }

}
