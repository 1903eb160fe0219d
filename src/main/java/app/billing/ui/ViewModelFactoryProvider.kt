/*
 * Chooses the view model factory for a product dialog: the lazily resolved owner's default factory
 * when it has one, else the dialog's own default factory.
 */
package app.billing.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProvider(
    private val dialog: ProductDialogFragment,
    private val valueSupplier: Lazy<*>,
) : (() -> ViewModelProvider.Factory) {

    override fun invoke(): ViewModelProvider.Factory {
        val owningActivity = valueSupplier.value as ViewModelStoreOwner
        return if (owningActivity is HasDefaultViewModelProviderFactory)
            // A null owner factory also falls back to the dialog.
            owningActivity.defaultViewModelProviderFactory ?: dialog.defaultViewModelProviderFactory
        else dialog.defaultViewModelProviderFactory
    }
}
