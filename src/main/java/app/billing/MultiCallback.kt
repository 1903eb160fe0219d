/*
 * Handles the reply to acknowledging one purchase: on OK for a purchase in PURCHASED state it
 * raises the manager's isPremium flow and passes acknowledged = true, because the held Purchase
 * reported isAcknowledged false when sent.
 */
package app.billing

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

class MultiCallback(
    private val purchase: Purchase,
    private val manager: BillingManager,
) : AcknowledgePurchaseResponseListener {

    /**
     * A failed acknowledgment or another purchase state changes nothing and is not logged.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                // Acknowledged purchase: mark premium and persist the purchase state
                manager.isPremium.value = true
                manager.updatePurchaseState(purchase, true)
            }
        }
    }
}
