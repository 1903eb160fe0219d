package billing

import app.billing.BillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

/**
 * The user's current subscriptions, as queried at connection: they become the manager's purchases
 * and the saved premium state follows the first of them.
 */
class PurchasesCallback(
    private val manager: BillingManager,
    private val kind: Int,
) : PurchasesResponseListener {

    override fun onQueryPurchasesResponse(billingResult: BillingResult, list: List<Purchase>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            manager.purchases.value = list
            manager.updatePurchaseState(list.firstOrNull(), false)
        }
    }
}
