/*
 * Shows a non-cancelable subscription dialog with three product rows and keeps one row chosen,
 * storing its id in the view model. observeData sends product details to updateProducts and routes
 * purchase and ready-state changes to PurchaseCallback instances. setupViews attaches the click
 * handlers and then, after layout, clicks the first row so a product starts selected.
 * updateProducts enables the purchase and restore buttons only for a non-empty product map, and
 * fills each row's price and name from its ProductDetails, ending the row's shimmer once details
 * exist.
 */
package app.billing.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import app.media.ProductIds
import app.util.lookup
import com.android.billingclient.api.ProductDetails
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import databinding.ProductItemBinding
import databinding.SubscriptionsBinding
import face.downloader.R
import fragments.binding.BindingDialogFragment

class ProductDialogFragment : BindingDialogFragment<SubscriptionsBinding>() {

    /**
     * viewModels() scopes the view model to this fragment, so its billing connection lasts as long
     * as the fragment does.
     */
    override val viewModel: BillingViewModel by viewModels()

    /**
     * Rebuilt on each access; position i pairs with the i-th entry of ProductIds.ids.
     */
    val productItems: List<ProductItemBinding> get() = listOf(
        binding.oneTimeProduct,
        binding.monthlyProduct,
        binding.yearlyProduct
    )

    override fun observeData() {
        super.observeData()
        viewModel.productsLiveData.observe(
            viewLifecycleOwner,
            ::updateProducts
        )
        viewModel.purchaseLiveData.observe(viewLifecycleOwner, PurchaseCallback(this, 0))
        viewModel.readyStateData.observe(viewLifecycleOwner, PurchaseCallback(this, 1))
    }

    override fun createDialog(inflater: LayoutInflater): Dialog {
        return MaterialAlertDialogBuilder(
            requireContext(),
            R.style.SubscriptionDialog
        ).apply {
            // not cancelable
            setCancelable(false)
            setView(binding.root)
        }.create().apply {
            window?.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(0.65f)
            }
        }
    }

    override fun setupViews() {
        binding.apply {
            ivClose.setOnClickListener { dismiss() }
            btnSubscribe.setOnClickListener(SubscriptionClickListener(this@ProductDialogFragment, 1))
            restoreButton.setOnClickListener(SubscriptionClickListener(this@ProductDialogFragment, 2))
            btnLater.setOnClickListener { dismiss() }
            // Rows are matched to ids by position; ids past the third have no row, and getOrNull
            // skips them.
            ProductIds.ids.forEachIndexed { index, productId ->
                productItems.getOrNull(index)?.run {
                    tvOfferBadge1.startShimmer()
                    tvWas.setOnClickListener { selectProduct(index, productId) }
                    layoutProduct.setOnClickListener {
                        // The row's check is set before selectProduct runs, so after the call
                        // exactly this row stays checked.
                        tvWas.isChecked = true
                        selectProduct(index, productId)
                    }
                }
            }
            // Posting defers the click until the view is attached; performClick runs the
            // layoutProduct listener above, selecting the first id.
            root.post {
                productItems.firstOrNull()?.layoutProduct?.performClick()
            }
        }
    }

    override fun inflateBinding(ir: LayoutInflater) =
        SubscriptionsBinding.inflate(ir)

    /**
     * Unchecks every row except i; for example, with i = 2, rows 0 and 1 are cleared if they were
     * checked, and row 2 is left unchanged.
     */
    fun selectProduct(i: Int, productId: String) {
        productItems.forEachIndexed { j, productItemBinding ->
            if (i != j && productItemBinding.tvWas.isChecked)
                productItemBinding.tvWas.isChecked = false
        }
        viewModel.selectedProductId = productId
    }

    private fun updateProducts(products: Map<String, *>) {
        // The cast result is nullable, so isEmpty counts a null map as empty and both buttons stay
        // disabled.
        val priceMap = products as Map<String, ProductDetails>?
        val fragment = this
        val isEmpty = priceMap?.isEmpty() ?: true
        fragment.binding.purchaseButton.isEnabled = !isEmpty
        fragment.binding.restoreButton.isEnabled = !isEmpty
        // A null map leaves every row untouched; a non-null but empty map still runs the loop, and
        // each row is disabled.
        if (priceMap != null) {
            for ((index, productId) in ProductIds.ids.withIndex()) {
                val item = fragment.productItems.getOrNull(index)
                if (item != null) {
                    val productDetails = lookup(productId, priceMap) as ProductDetails?
                    val showContent = productDetails != null
                    // Rows without details keep shimmering, and their price button and option
                    // layout are disabled just below.
                    if (showContent) {
                        item.shimmer.stopShimmer()
                        item.shimmer.isGone = true
                    }
                    item.priceButton.isEnabled = showContent
                    item.optionLayout.isEnabled = showContent
                    // The price is the formatted price of the first pricing phase of the first
                    // subscription offer; a null anywhere in the chain sets the text to null.
                    item.priceButton.text = productDetails?.subscriptionOfferDetails
                        ?.get(0)
                        ?.pricingPhases
                        ?.pricingPhaseList
                        ?.get(0)
                        ?.formattedPrice
                    item.nameText.text = productDetails?.name
                }
            }
        }
    }
}
