package app.ui.click

import android.view.LayoutInflater
import databinding.DialogRepresentationSelectorBinding
import databinding.ProgressDialogBinding
import extensions.setVisible

/** Runs one of several small single-argument functions, chosen by [kind]. */
class FunctionDispatcher(val kind : Int) : Function1<Any?,Any?>{
    /**
     * Every branch casts arg without checking it. A kind paired with the wrong argument type
     * throws ClassCastException.
     */
    override fun invoke(arg: Any?): Any? {
        return when(kind){
            0 -> ProgressDialogBinding.inflate(arg as LayoutInflater)
            else ->{
                // Returns the binding with the browse button already made visible.
                val binding = DialogRepresentationSelectorBinding.inflate(arg as LayoutInflater)
                binding.apply {
                    btnBrowseFacebook.setVisible(true)
                }
            }
        }
    }
}
