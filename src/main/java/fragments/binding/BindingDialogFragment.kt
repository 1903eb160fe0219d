/*
 * Base dialog fragment that inflates its view binding in onCreateDialog, before the dialog exists,
 * and returns that same binding from onCreateView. The binding is cleared in onDestroyView. After
 * onViewCreated, setupViews and then observeData run, and observeData shows view model messages in
 * a Snackbar.
 */
package fragments.binding

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.google.android.material.snackbar.Snackbar
import viewmodel.BaseViewModel

abstract class BindingDialogFragment<BI : ViewBinding> : DialogFragment() {

    /**
     * requireNotNull throws when this is read before inflation or after onDestroyView.
     */
    val binding get() = requireNotNull(_binding)
    private var _binding: BI? = null

    //view is created once and used everywhere
    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflating first lets a createDialog override use binding; a null result falls back to
        // the default dialog.
        _binding = inflateBinding(layoutInflater)
        return createDialog(layoutInflater) ?: super.onCreateDialog(savedInstanceState)
    }

    //view is created once and used everywhere
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding from onCreateDialog is reused, so inflation happens again only if it is
        // missing.
        val binding = _binding ?: inflateBinding(inflater).also { _binding = it }
        return binding.root
    }

    //called before onDestroy
    final override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    abstract fun inflateBinding(inflater: LayoutInflater): BI
    protected open fun createDialog(inflater: LayoutInflater): Dialog? = null

    open val viewModel: BaseViewModel? get() = null


    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeData()
    }


    protected open fun setupViews() = Unit

    protected open fun observeData() {
        val viewModel = viewModel ?: return
        viewModel.message.observe(viewLifecycleOwner) { message ->
            if (message != null) {
                Snackbar.make(binding.root, message, Snackbar.LENGTH_SHORT).show()
                // Setting the value back to null consumes the message, and the null check above
                // skips that reset emission.
                viewModel.message.value = null
            }
        }
    }


}
