/*
 * Owns a BillingManager, connects it as soon as the view model is built, and exposes its product,
 * purchase and premium flows as LiveData for the UI. A coroutine watches the premium flow, and
 * every true value it emits runs onPurchaseFinished with the product the UI last selected. The
 * billing client connection is ended when the view model is cleared.
 */
package app.billing.ui

import ads.AdManager
import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.billing.BillingManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import viewmodel.BaseViewModel

class BillingViewModel(app: Application) : BaseViewModel(app) {

    val billingManager = BillingManager(app)

    val readyState = MutableLiveData<Boolean>()
    val readyStateData: LiveData<Boolean> = readyState
    val productsState = billingManager.isPremiumFlow
    val productsLiveData = billingManager.productDetails.asLiveData()
    val purchaseLiveData = billingManager.purchasesFlow.asLiveData()

    /**
     * Set by the dialog when a row is picked; if premium is reported before any pick, the empty
     * string is passed on.
     */
    var selectedProductId = ""

    init {
        billingManager.connect()
        viewModelScope.launch {
            productsState.collectLatest { isPremium ->
                if (isPremium) onPurchaseFinished(selectedProductId)
            }
        }
    }

    fun onPurchaseFinished(productId: String) {
        notifyPurchase(productId)
        // Runs on each premium emission, so AdManager.initialized is reset every time, not only on
        // the first purchase.
        AdManager.initialized.set(false)
        readyState.value = true
    }

    private fun notifyPurchase(productId: String) {
        Log.i("BillingClient", "Purchase finished: $productId")
    }

    override fun onCleared() {
        Log.i("BillingClient", "Terminating connection")
        billingManager.billingClient.endConnection()
    }
}
