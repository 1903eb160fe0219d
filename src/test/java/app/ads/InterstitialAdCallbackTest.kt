/*
 * Checks that closing an interstitial leads, through the dialog it raises, to the subscription
 * dialog.
 */
package app.ads

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.billing.ui.ProductDialogFragment
import com.applovin.mediation.MaxAd
import face.downloader.R
import helpers.CloseHelper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class InterstitialAdCallbackTest {
    @Test
    fun closedInterstitialOffersTheSubscription() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        // Marks billing as supported before the ad closes.
        CloseHelper.putPref(activity, true, "face.downloader.SUPPORT_BILLING")
        // A MaxAd proxy whose every method returns null, so onAdHidden gets an ad without a real
        // SDK.
        val ad = Proxy.newProxyInstance(MaxAd::class.java.classLoader, arrayOf(MaxAd::class.java)) { _, _, _ -> null } as MaxAd

        InterstitialAdCallback(null, null, activity, 0).onAdHidden(ad)
        // onAdHidden is expected to have shown an AlertDialog; its positive button is the one that
        // leads to the subscription.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the fragment transaction started by the click run before the fragments are checked.
        ShadowLooper.idleMainLooper()

        assertTrue(activity.supportFragmentManager.fragments.any { it is ProductDialogFragment })
    }
}
