/*
 * Stands in for BillingClient so tests can drive BillingManager without a store. Each call the
 * manager makes is appended to a public list, with its listener or params, and nothing is answered
 * until a test takes the entry and invokes it. The companion swaps the fake into a manager's
 * private field and builds results, products and purchases through the library's own parsers, and
 * the two reflective readers pull the chosen products and the replaced token back out of launched
 * flows.
 */
package app.billing

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ExternalOfferAvailabilityListener
import com.android.billingclient.api.ExternalOfferInformationDialogListener
import com.android.billingclient.api.ExternalOfferReportingDetailsListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import org.json.JSONObject

/** The store as the tests play it: it records what the app asks and answers only when a test says so. */
class FakeBillingClient : BillingClient() {
    /**
     * One listener per startConnection call, so a reconnect shows as a second entry.
     */
    val connections = mutableListOf<BillingClientStateListener>()
    val flows = mutableListOf<BillingFlowParams>()
    /**
     * Acknowledgements wait here until a test answers one.
     */
    val acknowledgements = mutableListOf<AcknowledgePurchaseResponseListener>()
    /**
     * Purchase queries keep their listeners so a test can answer with any list of purchases.
     */
    val purchaseQueries = mutableListOf<PurchasesResponseListener>()
    val productQueries = mutableListOf<QueryProductDetailsParams>()

    /**
     * Only records; setup finishes when a test calls onBillingSetupFinished on the entry.
     */
    override fun startConnection(listener: BillingClientStateListener) { connections += listener }
    /**
     * Records the flow and reports OK without any purchase UI.
     */
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        flows += params
        return result(BillingResponseCode.OK)
    }
    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) { acknowledgements += listener }
    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) { purchaseQueries += listener }
    /**
     * Keeps the params, not the listener, so product answers go through
     * BillingManager.onProductDetailsResponse directly.
     */
    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) { productQueries += params }
    /**
     * Ready as soon as any connection was started, whether or not setup was answered.
     */
    override fun isReady() = connections.isNotEmpty()
    override fun getConnectionState() = ConnectionState.CONNECTED
    /**
     * Ending the connection does nothing and leaves recorded entries in place.
     */
    override fun endConnection() = Unit
    override fun isFeatureSupported(feature: String) = result(BillingResponseCode.OK)
    /**
     * The optional dialogs report FEATURE_NOT_SUPPORTED, and the async calls below drop their
     * listeners, so they never answer.
     */
    override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener) = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)
    override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener) = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)
    override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)
    override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) = Unit
    override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) = Unit
    override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) = Unit
    override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) = Unit
    override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) = Unit
    override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) = Unit

    /** The products a launched flow carries, read from the library's own params object. */
    fun productsOf(params: BillingFlowParams): List<ProductDetails> =
        BillingFlowParams::class.java.declaredFields
            .flatMap { f -> f.isAccessible = true; (f.get(params) as? List<*>).orEmpty() }
            .flatMap { p -> p!!.javaClass.declaredFields.map { f -> f.isAccessible = true; f.get(p) } }
            .filterIsInstance<ProductDetails>()

    /** The purchase token a launched flow replaces, or null for a new purchase. */
    fun replacedTokenOf(params: BillingFlowParams): String? {
        // Takes the first declared field typed SubscriptionUpdateParams; when it is null the flow
        // buys rather than replaces, and null is returned.
        val update = BillingFlowParams::class.java.declaredFields
            .first { it.type == BillingFlowParams.SubscriptionUpdateParams::class.java }
            .apply { isAccessible = true }.get(params) ?: return null
        // The token is the first non-null String field of the update params;
        // ProductDialogFragmentTest expects token-<id> of the old purchase here.
        return update.javaClass.declaredFields.filter { it.type == String::class.java }
            .firstNotNullOfOrNull { it.isAccessible = true; it.get(update) as String? }
    }

    companion object {
        /**
         * Builds a result carrying only a response code, which is all the fake's callers set.
         */
        fun result(code: Int): BillingResult = BillingResult.newBuilder().setResponseCode(code).build()

        /** Puts this fake in place of the manager's client. */
        fun installIn(manager: BillingManager): FakeBillingClient = FakeBillingClient().also { fake ->
            BillingManager::class.java.getDeclaredField("billingClient").apply { isAccessible = true }.set(manager, fake)
        }

        /** A subscription as the store describes it, parsed by the library. */
        fun subscription(id: String, name: String, price: String): ProductDetails {
            // Builds store JSON for a monthly subscription with one base plan and one pricing
            // phase; only the formatted price follows the argument, while the micros amount is
            // always 1990000 in USD.
            val json = JSONObject()
                .put("productId", id).put("type", "subs").put("title", "$name (app)").put("name", name)
                .put("description", name).put("skuDetailsToken", "token-$id")
                .put("subscriptionOfferDetails", org.json.JSONArray().put(JSONObject()
                    .put("basePlanId", "base").put("offerIdToken", "offer-$id").put("offerTags", org.json.JSONArray())
                    .put("pricingPhases", org.json.JSONArray().put(JSONObject()
                        .put("priceAmountMicros", 1990000).put("priceCurrencyCode", "USD").put("formattedPrice", price)
                        .put("billingPeriod", "P1M").put("recurrenceMode", 1).put("billingCycleCount", 0)))))
            // The String-JSON constructor is made accessible and called, so the library parses the
            // text itself.
            return ProductDetails::class.java.getDeclaredConstructor(String::class.java)
                .apply { isAccessible = true }.newInstance(json.toString())
        }

        /**
         * A purchase whose token is token-<id>, the shape replacedTokenOf is checked against;
         * state defaults to 0 and acknowledged to false.
         */
        fun purchase(id: String, state: Int = 0, acknowledged: Boolean = false) = Purchase(
            JSONObject().put("orderId", "GPA.1").put("packageName", "face.downloader").put("productId", id)
                .put("purchaseTime", 1L).put("purchaseState", state).put("purchaseToken", "token-$id")
                .put("acknowledged", acknowledged).toString(),
            "signature",
        )
    }
}
