/*
 * Handles AppLovin MAX interstitial events for one ad object, keeping the preloaded pool in
 * AdManager topped up and retrying failed loads. A loaded ad goes either to a caller-supplied
 * callback or into the pool. A load failure logs the error and schedules a LoadRetryTask on the
 * main looper with a squared backoff while retryCount stays below 3. Hiding the ad may first show
 * a non-cancelable dialog, depending on a stored flag. Fields are untyped and cast back on every
 * event, so context must hold an Activity or those casts throw.
 */
package app.ads

import ads.AdManager
import analytics.AdEventLogger
import app.dispatch.LoadRetryTask
import app.ui.click.DialogClickListener
import databinding.ProgressDialogBinding
import face.downloader.R
import face.downloader.utils.ads.AdAnalytics.AdType
import helpers.CloseHelper

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd

/**
 * The untyped fields are cast back to the types the constructor supplied.
 */
class InterstitialAdCallback : MaxAdListener {
    /**
     * Attempt number supplied by the constructor; it is never incremented here, only compared with
     * 3 and handed unchanged to LoadRetryTask.
     */
    @JvmField
    var retryCount: Int = 0
    @JvmField
    var callback: Any? = null
    @JvmField
    var ad: Any? = null
    @JvmField
    var context: Any? = null

    override fun onAdDisplayed(maxAd: MaxAd) {}

    /**
     * The dialog appears only when the stored SHOW_ADS_MSG value reads false, with false as the
     * default for an unset key; the pool refill below runs either way.
     */
    override fun onAdHidden(maxAd: MaxAd) {

        val context = this.context as Activity
        if (!((CloseHelper.getValue(context,  false, "face.downloader.SHOW_ADS_MSG") as Boolean)))
        {
            val view = LayoutInflater.from(context).inflate(R.layout.progressbar, null, false)
            // Holds the ID currently being looked up, so the thrown exception names whichever view
            // was missing.
            var i = R.id.message_tv;
            val messageTv =
                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.message_tv)
            if (messageTv != null) {

                i = R.id.pb;
                val pb = ViewBindings.findChildViewById<ProgressBar>(view, R.id.pb)
                if (pb != null) {
                    val layout = view as ConstraintLayout
                    val progressDialogBinding =
                        ProgressDialogBinding(layout, messageTv, pb)
                    progressDialogBinding.messageTv.setText(R.string.show_ads_msg)
                    val builder = AlertDialog.Builder(context)
                    // With cancel disabled, back presses and outside touches do not close the
                    // dialog, so the user must pick a button.
                    builder.setCancelable(false);
                    builder.setView(layout)
                    builder.setNegativeButton(
                        R.string.msg_no, DialogClickListener(
                            context,
                            0
                        )
                    )
                    // Without this permission the dialog offers only the negative choice.
                    if (CloseHelper.canShowPositiveButton(context)) {
                        builder.setPositiveButton(
                            R.string.yes, DialogClickListener(
                                context,
                                1
                            )
                        )
                    }
                    val create = builder.create()
                    create.show()
                } else {
                    val r = view.getResources();
                    val resourceName = r.getResourceName(i);

                    throw NullPointerException("Missing required view with ID: $resourceName");
                }
            } else {
                val r = view.getResources();
                val resourceName = r.getResourceName(i);

                throw NullPointerException("Missing required view with ID: $resourceName");
            }
        }
        // Top up the preloaded interstitials, also after the dialog was shown
        if (AdManager.interstitialAds.size < 3) {

            AdManager.loadInterstitial(context);
        }
    }


    /**
     * A display failure refills the pool under the same cap of 3 but shows no dialog.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

        if (AdManager.interstitialAds.size < 3) {
            AdManager.loadInterstitial(context as Activity)
        }
    }

    override fun onAdClicked(maxAd: MaxAd) {
        trackAdClick(context as Activity, AdType.INTERSTITIAL)
    }

    private fun trackAdClick(context: Context, adType: AdType) {
        val keyClicks = when (adType) {
            AdType.INTERSTITIAL -> "ad_interstitial_clicks"
            AdType.NATIVE -> "ad_native_clicks"
            AdType.APP_OPEN -> "ad_app_open_clicks"
            AdType.EXIT_DIALOG -> "ad_exit_dialog_clicks"
        }

        // The stored count defaults to 0, so the first click writes 1; a stored 4 becomes 5.
        val clicks = (CloseHelper.getValue(context, 0, keyClicks) as Number).toInt() + 1

        CloseHelper.putValue(context, clicks, keyClicks)

        Log.d("AdAnalytics", "Click tracked: $adType (Total: $clicks)")

    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {

        val activity: Activity;
        activity = context as Activity;

        AdEventLogger.logAdError(
            activity,
            AdType.INTERSTITIAL, error.message
        )

        // Once retryCount reaches 3, the failure is logged and no further load is scheduled.
        if (retryCount < 3) {
            // Quadratic backoff: retryCount 0, 1 and 2 give delays of 1000, 4000 and 9000 ms.
            val delay = 1000L * (retryCount + 1) * (retryCount + 1)

            // Posting to the main looper runs the retry on the UI thread, whatever thread reported
            // the failure.
            Handler(Looper.getMainLooper()).postDelayed(
                LoadRetryTask(activity, callback as Function1<MaxInterstitialAd, Unit>?, retryCount),
                delay
            )
        }
    }

    override fun onAdLoaded(maxAd: MaxAd) {


        // A non-null cast, so a callback built with a null ad throws here on load.
        val ad = ad as MaxInterstitialAd
        val callback = callback as Function1<MaxInterstitialAd, Unit>?
        if (callback != null) {
            callback.invoke(ad)
        } else {
            // Normal preloading path - add ad to interstitialAds
            AdManager.interstitialAds.add(ad)

        }

    }


    /**
     * Stores the arguments in the untyped fields; the event methods cast them back to these same
     * types.
     */
    constructor(
        callback: Function1<MaxInterstitialAd, Unit>?,
        ad: MaxInterstitialAd?,
        context: Activity?,
        retryCount: Int
    ) {

        this.callback = callback
        this.ad = ad
        this.context = context
        this.retryCount = retryCount;
    }

}
