/*
 * Wraps a Play Billing client for subscriptions and publishes its state through StateFlows.
 * connect() must run first: once setup succeeds it queries owned subscriptions and the product
 * details for the configured ids, and the details reply fills productDetails keyed by product id.
 * Purchase updates replace purchasesFlow and send each unacknowledged purchase for acknowledgment
 * through a MultiCallback, which raises isPremium and calls updatePurchaseState to store the plan
 * id and premium flag. A lost connection runs connect() again through the companion.
 */
package app.billing

import android.content.ContextWrapper
import android.util.Log

import androidx.fragment.app.FragmentActivity

import app.media.ProductIds

import helpers.CloseHelper

import billing.PurchasesCallback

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
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BillingManager(
    val context: ContextWrapper,
) : PurchasesUpdatedListener, ProductDetailsResponseListener {

    internal val currentPurchase = MutableStateFlow<Purchase?>(null)

    private val productDetailsMap = MutableStateFlow<Map<String, ProductDetails>>(emptyMap())

    val productDetails: StateFlow<Map<String, ProductDetails>> = productDetailsMap.asStateFlow()

    internal val purchases = MutableStateFlow<List<Purchase>>(emptyList())

    val purchasesFlow: StateFlow<List<Purchase>> = purchases.asStateFlow()

    /**
     * Set to true only by MultiCallback after a successful acknowledgment; updatePurchaseState
     * stores a flag but never writes this flow.
     */
    internal val isPremium = MutableStateFlow(false)

    val isPremiumFlow: StateFlow<Boolean> = isPremium.asStateFlow()

    /**
     * Public and mutable; connect sets it true after issuing its queries, and nothing here sets it
     * back to false on a failed setup or a disconnect.
     */
    val readyState = MutableStateFlow(false)

    /**
     * Built when the manager is constructed, with this manager as the purchases listener, so every
     * purchase result reaches onPurchasesUpdated; pending purchases are enabled for one-time
     * products only.
     */
    val billingClient =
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
                    val billingResult = p0
                    val responseCode = billingResult.responseCode
                    val isOk = responseCode == BillingClient.BillingResponseCode.OK
                    val manager = this@BillingManager
                    // The support flag is stored on failure as well, so a failed setup clears it.
                    CloseHelper.savePreference(manager.context, isOk, "face.downloader.SUPPORT_BILLING")
                    if (isOk) {
                        Log.d("BillingClient", "Billing response OK")
                        val client = manager.billingClient
                        // Not being ready is only logged, and the queries are still issued.
                        if (!client.isReady) {
                            Log.e("BillingClient", "queryPurchases: BillingClient is not ready")
                        }
                        // Owned subscriptions are handed to PurchasesCallback together with this
                        // manager and 0.
                        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), PurchasesCallback(manager, 0))
                        val builder = QueryProductDetailsParams.newBuilder()
                        val arrayList = ArrayList<QueryProductDetailsParams.Product>()
                        // Each id from defaultProducts becomes a SUBS entry, so only subscription
                        // details are requested.
                        for (productId in defaultProducts) {
                            arrayList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.SUBS).build())
                        }
                        val productParams = builder.setProductList(arrayList)
                        Log.i("BillingClient", "queryProductDetailsAsync")
                        // The reply arrives in this manager's onProductDetailsResponse.
                        client.queryProductDetailsAsync(productParams.build(), manager)
                        // Ready is signalled once both async queries are issued, not when they finish.
                        manager.readyState.value = true
                    } else Log.e("BillingClient", billingResult.debugMessage)
                }

                override fun onBillingServiceDisconnected() {
                    Log.i("BillingClient", "Billing connection disconnected")
                    // Every disconnect triggers a reconnect through the manager.
                    reconnect(this@BillingManager)
                }

            }
        )
    }

    /**
     * Not being ready is only logged; the flow is launched anyway, the returned BillingResult is
     * dropped, and the outcome is seen only through onPurchasesUpdated.
     */
    fun launchPurchaseFlow(activity: FragmentActivity, billingFlowParams: BillingFlowParams) {
        if(!billingClient.isReady) {
            Log.e("BillingClient", "launchBillingFlow: BillingClient is not ready")
        }
        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * Example: a PURCHASED purchase with products ["p"] that is not yet acknowledged, called with
     * acknowledged = true, gives isPremium = true and stores "p"; a null purchase stores a null id
     * and false.
     */
    fun updatePurchaseState(purchase: Purchase?, acknowledged: Boolean) {
        val id = purchase?.products?.firstOrNull()
        val isPremium =  purchase?.purchaseState == Purchase.PurchaseState.PURCHASED
                && (purchase.isAcknowledged || acknowledged)
                && !id.isNullOrEmpty()
        Log.i("BillingClient", "setHasPurchase: isPremium: $isPremium purchase: $purchase")
        // The id is stored even when isPremium is false, so a pending purchase overwrites any
        // earlier plan id.
        CloseHelper.savePreference(context, id, "face.downloader.REMOVE_ADS_PLAN")
        CloseHelper.savePreference(context, isPremium, "face.downloader.IS_PREMIUM")
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        p1: QueryProductDetailsResult
    ) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage

        // A non-OK reply is only logged and leaves the previous map unchanged.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            val productDetailsList = p1.productDetailsList

            if (productDetailsList.isEmpty()) {
                Log.e("BillingClient", "onProductDetailsResponse: " +
                        "Found null or empty ProductDetails. " +
                        "Check to see if the Products you requested are correctly published " +
                        "in the Google Play Console.")
                productDetailsMap.value = emptyMap()
            } else {
                // Replaces the whole map instead of merging; if a productId repeats, associateBy
                // keeps the last entry.
                productDetailsMap.value = productDetailsList.associateBy { productDetails ->
                    productDetails.productId
                }
            }
        } else {
            Log.i("BillingClient", "onProductDetailsResponse: $responseCode $debugMessage")
        }
    }

    /**
     * Only an OK result with a non-empty list changes state; an OK with an empty list leaves
     * purchasesFlow as it was, and codes other than USER_CANCELED are ignored without logging.
     */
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
        private val defaultProducts = ProductIds.ids

        /**
         * Calls connect() on the same manager, so startConnection runs again on the client created
         * at construction.
         */
        fun reconnect(manager: BillingManager) {
            manager.connect()
        }
    }
}
