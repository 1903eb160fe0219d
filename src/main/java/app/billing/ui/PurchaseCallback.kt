/*
 * Handles results coming back to a product dialog, with the constructor's type choosing how the
 * untyped value is read: type 0 reads it as a purchase list and ticks product rows, and any other
 * type reads it as a success flag.
 */
package app.billing.ui

import android.content.Intent
import app.media.ProductIds
import com.android.billingclient.api.Purchase
import face.downloader.models.extensions.ContextExtensions
import face.downloader.ui.main.MainActivity

class PurchaseCallback(
    private val dialog: ProductDialogFragment,
    private val type: Int,
) : (Any?) -> (Unit) {
    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val purchases = value as List<Purchase>?
                purchases?.let {
                    // Product ids and dialog rows are paired by index, and ids past the last row
                    // are skipped.
                    ProductIds.ids.forEachIndexed { index, productId ->
                        val item = dialog.productItems.elementAtOrNull(index) ?: return@forEachIndexed
                        val isPurchased = it.any { purchase -> purchase.products.contains(productId) }
                        item.checkBox.isChecked = it.isNotEmpty() && isPurchased
                    }
                }
            }
            else -> {
                val success = value as Boolean?
                success?.let{
                    if (it) {
                        dialog.dismiss()
                        val i = Intent(dialog.activity, MainActivity::class.java)
                        with(ContextExtensions) { dialog.requireActivity().recreateActivity(i) }
                    }
                    // Runs for both true and false, but a null value skips the whole block and
                    // leaves the state as it was.
                    dialog.viewModel.readyState.value = null
                }
            }
        }
    }
}
