package fragments.binding

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

class CallbackBindingFragment<BI : ViewBinding>() : BindingFragment<BI>() {

    private lateinit var bindingCallback: (LayoutInflater) -> BI

    /**
     * Through the no-arg constructor, bindingCallback stays unset: a page the system rebuilds that
     * way has lost its inflater and its dialog, so it removes itself before any view is made.
     */
    constructor(callback: (LayoutInflater) -> BI) : this() {
        bindingCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::bindingCallback.isInitialized) parentFragmentManager.beginTransaction().remove(this).commit()
    }

    override fun inflateBinding(inflater: LayoutInflater) = bindingCallback(inflater)
}
