package fragments.binding

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

class CallbackBindingFragment<BI : ViewBinding>() : BindingFragment<BI>() {

    private lateinit var bindingCallback: (LayoutInflater) -> BI

    /**
     * Through the no-arg constructor, bindingCallback stays unset and inflateBinding throws
     * UninitializedPropertyAccessException.
     */
    constructor(callback: (LayoutInflater) -> BI) : this() {
        bindingCallback = callback
    }

    override fun inflateBinding(inflater: LayoutInflater) = bindingCallback(inflater)
}
