/*
 * Checks ProductDialogFragment shown over a Robolectric activity: with no store it lists no
 * prices; with FakeBillingClient installed in its view model's BillingManager it shows the
 * products fed to it, launches the flow for the picked one, saves premium and closes after an
 * acknowledged purchase, and ticks the current plan and replaces it on a switch.
 */
package app.billing

import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.billing.FakeBillingClient.Companion.purchase
import app.billing.FakeBillingClient.Companion.result
import app.billing.FakeBillingClient.Companion.subscription
import app.billing.ui.ProductDialogFragment
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.QueryProductDetailsResult
import face.downloader.R
import helpers.CloseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProductDialogFragmentTest {
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    // The view-model factory keeps the first test's Application in a static field; each test has its own.
    @Before
    fun forgetEarlierApplication() {
        // Clears the static factory instance; without this a later test would get view models tied
        // to the first test's Application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(): ProductDialogFragment = ProductDialogFragment().also {
        it.show(activity.supportFragmentManager, null)
        // Idling runs the show transaction so the dialog and its views exist when open returns.
        idle()
    }

    private fun ProductDialogFragment.subscribeButton() = requireDialog().findViewById<Button>(R.id.btn_subscribe)

    private fun giveProducts(dialog: ProductDialogFragment) {
        // Order is one-time, monthly, yearly; the price assertions and the row indexes 1 and 2
        // below rely on it.
        val products = listOf(
            subscription("remove_ads_one_time", "Forever", "$9.99"),
            subscription("remove_ads_monthly", "Monthly", "$1.99"),
            subscription("remove_ads_yearly", "Yearly", "$12.99"),
        )
        // Fed straight into the manager's handler, since the fake never answers product queries.
        dialog.viewModel.billingManager.onProductDetailsResponse(
            result(BillingResponseCode.OK), QueryProductDetailsResult.create(products, emptyList())
        )
        idle()
    }

    @Test
    fun withoutStoreTheDialogShowsNoProducts() {
        val dialog = open()

        assertTrue(dialog.requireDialog().isShowing)
        // With no products the subscribe button stays disabled and every price is empty.
        assertFalse(dialog.subscribeButton().isEnabled)
        dialog.productItems.forEach { assertTrue(it.priceButton.text.isNullOrEmpty()) }
        assertEquals(false, CloseHelper.getValue(activity, false, "face.downloader.IS_PREMIUM"))
    }

    @Test
    fun productsAreListedWithPricesAndAClickLaunchesTheFlowForTheChosenOne() {
        val dialog = open()
        // Installed after open, so only calls made from here on reach the fake.
        val store = FakeBillingClient.installIn(dialog.viewModel.billingManager)
        giveProducts(dialog)

        assertEquals(listOf("$9.99", "$1.99", "$12.99"), dialog.productItems.map { it.priceButton.text.toString() })
        assertEquals("Monthly", dialog.productItems[1].nameText.text.toString())
        assertTrue(dialog.subscribeButton().isEnabled)

        // Selects the Monthly row, then subscribes.
        dialog.productItems[1].layoutProduct.performClick()
        dialog.subscribeButton().performClick()

        assertEquals(listOf("remove_ads_monthly"), store.productsOf(store.flows.single()).map { it.productId })
        // The first row's tvWas stays unchecked after the monthly pick.
        assertFalse(dialog.productItems[0].tvWas.isChecked)
    }

    @Test
    fun anAcknowledgedPurchaseSavesPremiumAndClosesTheDialog() {
        val dialog = open()
        val manager = dialog.viewModel.billingManager
        val store = FakeBillingClient.installIn(manager)
        // An unacknowledged yearly purchase; the manager is expected to ask for one
        // acknowledgement, answered OK next.
        manager.onPurchasesUpdated(result(BillingResponseCode.OK), listOf(purchase("remove_ads_yearly")))
        store.acknowledgements.single().onAcknowledgePurchaseResponse(result(BillingResponseCode.OK))
        idle()

        // After the acknowledgement the app is ad-free, the yearly plan is stored and the dialog
        // is gone.
        assertEquals(true, CloseHelper.isAdFree(activity))
        assertEquals("remove_ads_yearly", CloseHelper.getValue(activity, "", "face.downloader.REMOVE_ADS_PLAN"))
        assertNull(activity.supportFragmentManager.fragments.firstOrNull { it is ProductDialogFragment })
    }

    @Test
    fun withACurrentSubscriptionItIsTickedAndSubscribeReplacesIt() {
        val dialog = open()
        val manager = dialog.viewModel.billingManager
        val store = FakeBillingClient.installIn(manager)
        giveProducts(dialog)
        // Connecting and finishing setup is what makes the manager query purchases, as
        // BillingManagerTest also shows.
        manager.connect()
        store.connections.single().onBillingSetupFinished(result(BillingResponseCode.OK))
        // An acknowledged monthly purchase marks Monthly as the current plan, ticked at row 1.
        store.purchaseQueries.single().onQueryPurchasesResponse(
            result(BillingResponseCode.OK), listOf(purchase("remove_ads_monthly", acknowledged = true))
        )
        idle()
        assertTrue(dialog.productItems[1].checkBox.isChecked)

        dialog.productItems[2].layoutProduct.performClick()
        dialog.subscribeButton().performClick()

        val flow = store.flows.single()
        assertEquals(listOf("remove_ads_yearly"), store.productsOf(flow).map { it.productId })
        // Switching to yearly carries the monthly purchase's token as the one to replace.
        assertEquals("token-remove_ads_monthly", store.replacedTokenOf(flow))
    }
}
