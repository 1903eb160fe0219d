/*
 * Supplies creation extras for a view model from a lazily resolved owner: the owner's default
 * extras when it offers default view model support, otherwise CreationExtras.Empty.
 */
package app.billing.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(private val valueSupplier: Lazy<*>): (() -> CreationExtras){
    override fun invoke(): CreationExtras {
        val owningActivity = valueSupplier.value as ViewModelStoreOwner
        return if (owningActivity is HasDefaultViewModelProviderFactory) {
            owningActivity.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
