package app.billing

import android.content.ContextWrapper
import android.util.Log

import androidx.fragment.app.FragmentActivity

import app.media.ProductIds

import app.util.CloseHelper

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsResult

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BillingManager(
    private val context: ContextWrapper,
) : PurchasesUpdatedListener, ProductDetailsResponseListener {

    internal val currentPurchase = MutableStateFlow<Purchase?>(null)

    private val productDetailsMap = MutableStateFlow<Map<String, ProductDetails>>(emptyMap())

    val productDetails: StateFlow<Map<String, ProductDetails>> = productDetailsMap.asStateFlow()

    private val purchases = MutableStateFlow<List<Purchase>>(emptyList())

    val purchasesFlow: StateFlow<List<Purchase>> = purchases.asStateFlow()

    internal val isPremium = MutableStateFlow(false)

    val isPremiumFlow: StateFlow<Boolean> = isPremium.asStateFlow()

    private val billingClient =
        BillingClient.newBuilder(context)
            .setListener(this).enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            ).build()

    fun connect() {
        billingClient.startConnection(
            object : BillingClientStateListener {
                override fun onBillingSetupFinished(p0: BillingResult) {
                    if (p0.responseCode != BillingClient.BillingResponseCode.OK) {
                        Log.i("BillingClient", "onBillingSetupFinished: ${p0.responseCode} ${p0.debugMessage}")
                    }
                }

                override fun onBillingServiceDisconnected() {
                }

            }
        )
    }

    fun launchPurchaseFlow(activity: FragmentActivity, billingFlowParams: BillingFlowParams) {
        if(!billingClient.isReady) {
            Log.e("BillingClient", "launchBillingFlow: BillingClient is not ready")
        }
        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    fun updatePurchaseState(purchase: Purchase?, acknowledged: Boolean) {
        val id = purchase?.products?.firstOrNull()
        val isPremium =  purchase?.purchaseState == Purchase.PurchaseState.PURCHASED
                && (purchase.isAcknowledged || acknowledged)
                && !id.isNullOrEmpty()
        Log.i("BillingClient", "setHasPurchase: isPremium: $isPremium purchase: $purchase")
        CloseHelper.savePreference(context, id, "face.downloader.REMOVE_ADS_PLAN")
        CloseHelper.savePreference(context, isPremium, "face.downloader.IS_PREMIUM")
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        p1: QueryProductDetailsResult
    ) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage

        if (responseCode == BillingClient.BillingResponseCode.OK) {
            val productDetailsList = p1.productDetailsList

            if (productDetailsList.isEmpty()) {
                Log.e("BillingClient", "onProductDetailsResponse: " +
                        "Found null or empty ProductDetails. " +
                        "Check to see if the Products you requested are correctly published " +
                        "in the Google Play Console.")
                productDetailsMap.value = emptyMap()
            } else {
                productDetailsMap.value = productDetailsList.associateBy { productDetails ->
                    productDetails.productId
                }
            }
        } else {
            Log.i("BillingClient", "onProductDetailsResponse: $responseCode $debugMessage")
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !list.isNullOrEmpty()) {
            purchases.value = list
            list.forEach { purchase ->
                if(purchase != null && !purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, MultiCallback(purchase, this))
                }
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.e("BillingClient", "User has cancelled")
        }
    }

    companion object {
        private val defaultProducts = ProductIds.products
    }
}
