/*
 * Handles the buttons of a subscription dialog, where the action number picks the behaviour: 0
 * closes the dialog, 1 starts a Play Billing purchase for the selected product, and any other
 * value reports whether the user already holds a purchase. The purchase path reads the selected
 * product and the current purchases from the dialog view model's LiveData. It then builds
 * BillingFlowParams and hands them to the view model's billingManager. Nothing happens when no
 * product details match the selection.
 */
package app.billing.ui

import android.util.Log
import android.view.View
import app.util.lookup
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import face.downloader.R

/**
 * One instance is made per button, so the action is fixed at construction and only the dialog's
 * view model state differs between clicks.
 */
class SubscriptionClickListener(
    private val dialog: ProductDialogFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> dialog.dismiss()
            1 -> {
                val fragment = dialog
                val viewModel = fragment.viewModel
                // An unloaded product map leaves productDetails null, which skips the whole
                // purchase path below.
                val productsMap = viewModel.productsLiveData.value as Map<String, ProductDetails>?
                var productDetails = productsMap?.let { lookup(viewModel.selectedProductId, it) as ProductDetails? }
                // A null purchase list counts the same as an empty one in the branch below.
                val currentPurchases = fragment.viewModel.purchaseLiveData.value as List<Purchase>?

                productDetails?.let { details ->

                    val billingViewModel = fragment.viewModel

                    val activity = fragment.requireActivity()

                    val offerTagFilter = ""

                    var bestOffer: ProductDetails.SubscriptionOfferDetails? = null

                    details.subscriptionOfferDetails
                        ?.filter {
                            it.offerTags.contains(offerTagFilter.lowercase())
                        }?.let { phaseDetails ->
                            if (phaseDetails.isNotEmpty()) {
                                var minPrice = Int.MAX_VALUE

                                for (offer in phaseDetails) {
                                    for (pricingPhase in offer.pricingPhases.pricingPhaseList) {
                                        if (pricingPhase.priceAmountMicros < minPrice) {
                                            minPrice = pricingPhase.priceAmountMicros.toInt()
                                            bestOffer = offer
                                        }
                                    }
                                }
                            }
                        }

                    val billingClient = billingViewModel.billingManager

                    // With no current purchase a plain purchase is launched, with exactly one the
                    // flow replaces it, and with more than one only a finished message is
                    // reported.
                    if (currentPurchases.isNullOrEmpty()) {

                        // The first subscription offer's token is attached when offer details
                        // exist; when the details hold no offer list, no token is set.
                        val productDetailsParam = BillingFlowParams.ProductDetailsParams
                            .newBuilder()
                            .setProductDetails(details)
                            .also { modeBuilder ->
                                details.subscriptionOfferDetails?.get(0)
                                    ?.let { modeBuilder.setOfferToken(it.offerToken) }
                            }
                            .build()

                        val billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(listOf(productDetailsParam))
                            .build()

                        billingClient.launchPurchaseFlow(activity, billingFlowParams)
                    } else if (currentPurchases.size == 1) {
                        // The existing subscription's token tells the flow which purchase is being
                        // replaced.
                        val oldToken = currentPurchases.first().purchaseToken

                        val subscriptionUpdateParams =
                            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldPurchaseToken(oldToken)
                                .setSubscriptionReplacementMode(5)
                                .build()

                        val productDetailsParam = BillingFlowParams.ProductDetailsParams
                            .newBuilder()
                            .setProductDetails(details)
                            .also { modeBuilder ->
                                details.subscriptionOfferDetails?.get(0)
                                    ?.let { modeBuilder.setOfferToken(it.offerToken) }
                            }
                            .build()

                        // Same product parameters as a new purchase, plus the update parameters
                        // that tie it to the old subscription.
                        val billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(listOf(productDetailsParam))
                            .setSubscriptionUpdateParams(subscriptionUpdateParams)
                            .build()

                        billingClient.launchPurchaseFlow(activity, billingFlowParams)
                    } else {
                        if (currentPurchases.isNotEmpty() && currentPurchases.size > 1) {
                            val context = billingViewModel.context;
                            // More than one active purchase is not replaced; the user is only told
                            // that purchasing is finished.
                            Log.d("REMOVE_ADS", "User has more than 1 current purchase.");
                            billingViewModel.onPurchaseFinished(context.getString(R.string.billing_purchase_finished));
                        } else {
                            billingViewModel.setMessage(billingViewModel.context.getString(R.string.billing_purchase_pending));
                        }
                    }
                }
            }
            else -> {
                // Treats any current purchase as success and otherwise shows the no-purchase
                // message, going by the purchase list the view model last stored.
                val billingViewModel = dialog.viewModel
                val currentPurchases = billingViewModel.purchaseLiveData.value as List<Purchase>?
                val context = billingViewModel.context;
                if (currentPurchases.isNullOrEmpty()) {
                    billingViewModel.setMessage(billingViewModel.context.getString(R.string.billing_no_purchase));
                } else {
                    billingViewModel.onPurchaseFinished(context.getString(R.string.billing_purchase_finished));
                }
            }
        }
    }
}
