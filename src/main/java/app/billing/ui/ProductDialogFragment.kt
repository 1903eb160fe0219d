package app.billing.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.fragment.app.viewModels
import app.media.ProductIds
import databinding.ProductItemBinding
import databinding.SubscriptionsBinding
import fragments.binding.BindingDialogFragment

class ProductDialogFragment : BindingDialogFragment<SubscriptionsBinding>() {

    override val viewModel: BillingViewModel by viewModels()

    /**
     * Rebuilt on each access; position i pairs with the i-th entry of ProductIds.all.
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
        viewModel.purchaseLiveData.observe(viewLifecycleOwner) { purchases ->
            if (!purchases.isNullOrEmpty()) dismiss()
        }
        viewModel.readyStateData.observe(viewLifecycleOwner) { ready ->
            if (ready) dismiss()
        }
    }

    override fun createDialog(inflater: LayoutInflater): Dialog {
        return M0.b_2(
            requireContext(),
            2132017444
        ).apply {
            // not cancelable
            a.k = false
            e(binding.root)
        }.create().apply {
            window?.run {
                // Clearing the window background leaves only the layout to draw, and the 0.65 dim
                // darkens the screen behind it.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(0.65f)
            }
        }
    }

    override fun setupViews() {
        binding.apply {
            ivClose.setOnClickListener { dismiss() }
            btnSubscribe.setOnClickListener {
                viewModel.billingManager.launchPurchase(requireActivity(), viewModel.selectedProductId)
            }
            btnLater.setOnClickListener { dismiss() }
            // Ids beyond the third binding are skipped by getOrNull, and bindings with no matching
            // id get no listeners.
            ProductIds.all.forEachIndexed { index, productId ->
                productItems.getOrNull(index)?.run {
                    tvOfferBadge1.startShimmer()
                    tvWas.setOnClickListener { selectProduct(index, productId) }
                    layoutProduct.setOnClickListener {
                        // Row clicks check their own box first, because selectProduct only
                        // unchecks the others.
                        tvWas.isChecked = true
                        selectProduct(index, productId)
                    }
                }
            }
            // Posted so the default pick runs after the listeners above are set; it selects the
            // first product so selectedProductId is not left empty.
            root.post {
                productItems.firstOrNull()?.layoutProduct?.performClick()
            }
        }
    }

    override fun inflateBinding(ir: LayoutInflater) =
        SubscriptionsBinding.inflate(ir)

    fun selectProduct(i: Int, productId: String) {
        productItems.forEachIndexed { j, productItemBinding ->
            if (i != j && productItemBinding.tvWas.isChecked)
                productItemBinding.tvWas.isChecked = false
        }
        viewModel.selectedProductId = productId
    }

    private fun updateProducts(products: Map<String, *>) {
    }
}
