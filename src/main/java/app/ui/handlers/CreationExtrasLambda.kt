/*
 * Supplies CreationExtras from a lazily resolved owner, read only when invoke runs: its default
 * creation extras if it has a default factory, otherwise CreationExtras.Empty.
 */
package app.ui.handlers

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class CreationExtrasLambda(val owner: Lazy<*>): Lambda<CreationExtras>(0), () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val storeOwner = owner.value as ViewModelStoreOwner
        return (if (storeOwner is HasDefaultViewModelProviderFactory)
            storeOwner.defaultViewModelCreationExtras
        else
            CreationExtras.Empty)
    }
}
