/*
 * Picks the ViewModel factory from a lazily resolved owner: the owner's default factory when it
 * has one, otherwise the fragment's own default factory. An owner that is not a
 * ViewModelStoreOwner makes the cast throw.
 */
package app.ui.handlers

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelFactoryLambda(val fragment: DownloadFragment, val owner: Lazy<*>): Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val storeOwner = owner.value as ViewModelStoreOwner
        return (if (storeOwner is HasDefaultViewModelProviderFactory)
            storeOwner.defaultViewModelProviderFactory
        else
            null) ?: fragment.getDefaultViewModelProviderFactory()
    }
}
