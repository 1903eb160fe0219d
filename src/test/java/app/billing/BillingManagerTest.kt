/*
 * Checks BillingManager's preference flags and state flows against a store that is either absent
 * or played by FakeBillingClient, whose callbacks the tests fire by hand.
 */
package app.billing

import android.content.ContextWrapper
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.billing.FakeBillingClient.Companion.purchase
import app.billing.FakeBillingClient.Companion.result
import com.android.billingclient.api.BillingClient.BillingResponseCode
import helpers.CloseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {
    private val context: ContextWrapper = ApplicationProvider.getApplicationContext()

    /**
     * Reads a face.downloader-prefixed flag, returning default when it is unset.
     */
    private fun pref(key: String, default: Any) = CloseHelper.getValue(context, default, "face.downloader.$key")

    @Test
    fun withoutStoreConnectReportsUnavailableAndAppStaysUnpaid() {
        val manager = BillingManager(context)
        manager.connect()
        shadowOf(Looper.getMainLooper()).idle()

        // Default true, so false proves the manager wrote the flag.
        assertEquals(false, pref("SUPPORT_BILLING", true))
        assertEquals(false, pref("IS_PREMIUM", false))
        assertFalse(manager.readyState.value)
        assertTrue(manager.productDetails.value.isEmpty())
    }

    @Test
    fun connectedStoreIsAskedForProductsAndPurchasesAndALapsedSubscriptionEndsPremium() {
        // Premium is stored first so the test can see a purchase query with no purchases take it
        // away.
        CloseHelper.putValue(context, true, "face.downloader.IS_PREMIUM")
        val manager = BillingManager(context)
        val store = FakeBillingClient.installIn(manager)
        manager.connect()
        // Fires the recorded connection's setup callback as the store would.
        store.connections.single().onBillingSetupFinished(result(BillingResponseCode.OK))

        assertEquals(true, pref("SUPPORT_BILLING", false))
        assertTrue(manager.readyState.value)
        // A ready store is asked once for product details.
        assertEquals(1, store.productQueries.size)
        store.purchaseQueries.single().onQueryPurchasesResponse(result(BillingResponseCode.OK), emptyList())
        assertEquals(false, pref("IS_PREMIUM", true))
    }

    @Test
    fun droppedConnectionReconnects() {
        val manager = BillingManager(context)
        val store = FakeBillingClient.installIn(manager)
        manager.connect()
        // A lost connection is expected to call startConnection again, giving a second recorded
        // listener.
        store.connections.single().onBillingServiceDisconnected()

        assertEquals(2, store.connections.size)
    }

    @Test
    fun acknowledgedPendingPurchaseDoesNotMakePremium() {
        val manager = BillingManager(context)
        val store = FakeBillingClient.installIn(manager)
        // State 4 is the case this test names pending; its acknowledgement is answered OK below,
        // and premium must stay off.
        manager.onPurchasesUpdated(result(BillingResponseCode.OK), listOf(purchase("remove_ads_monthly", state = 4)))
        store.acknowledgements.single().onAcknowledgePurchaseResponse(result(BillingResponseCode.OK))

        assertEquals(false, pref("IS_PREMIUM", false))
        assertFalse(manager.isPremiumFlow.value)
    }
}
