/*
 * Returns the ViewModelStore of a lazily resolved owner, reading the Lazy only on invoke. Every
 * kind gives the same result, and an owner that is not a ViewModelStoreOwner makes the cast throw.
 */
package app.ui.handlers

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelStoreLambda(val owner: Lazy<*>, private val kind: Int): Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return when(kind) {
            0 -> (owner.value as ViewModelStoreOwner).viewModelStore
            1 -> (owner.value as ViewModelStoreOwner).viewModelStore
            2 -> (owner.value as ViewModelStoreOwner).viewModelStore
            else -> (owner.value as ViewModelStoreOwner).viewModelStore
        }
    }
}
