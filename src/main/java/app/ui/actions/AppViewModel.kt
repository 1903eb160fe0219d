package app.ui.actions

import android.app.Application
import app.dispatch.LazyValueSupplier
import viewmodel.BaseViewModel
import kotlin.collections.p_2

class AppViewModel(app: Application) : BaseViewModel(app) {

    /**
     * Both values are built on first access, not when the view model is created.
     */
    val lazyDefault = lazy(LazyValueSupplier(28))
    val lazyLoaded = lazy(p_2(this, 13))
}
