package app.ads

import ads.AdManager
import analytics.AdEventLogger
import app.dispatch.LoadRetryTask
import app.ui.click.DialogClickListener
import databinding.ProgressDialogBinding
import dialog.AlertDialogBuilder
import face.downloader.R
import face.downloader.utils.ads.AdAnalytics.AdType
import jobs.JobSource
import prefs.CloseHelper
import tasks.TaskCollector

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.viewbinding.ViewBindings

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.i
import com.android.billingclient.api.j
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.internal.play_billing.zzc
import com.google.android.gms.internal.play_billing.zzcv
import com.google.android.gms.internal.play_billing.zzjd

import java.util.concurrent.TimeoutException

import kotlin.coroutines.CoroutineContext

/**
 * Each constructor stores different kinds of object in the untyped fields, so every callback casts
 * them back to the types its own constructor supplied.
 */
class InterstitialAdCallback : zzcv<Any?>, MaxAdListener {
    @JvmField
    var retryCount: Int = 0
    @JvmField
    var callback: Any? = null
    @JvmField
    var ad: Any? = null
    @JvmField
    var context: Any? = null

    constructor(retryCount: Int, context: String?, callback: ArrayList<*>?, ad: ArrayList<*>?) {
        this.retryCount = retryCount
        this.context = context
        this.callback = callback
        this.ad = ad
    }

    constructor()

    override fun onAdDisplayed(maxAd: MaxAd) {}

    override fun onAdHidden(maxAd: MaxAd) {

        val context = this.context as Activity
        // The dialog appears only while this preference is false, and an unset preference counts
        // as false.
        if (!((CloseHelper.getValue(context,  false, "face.downloader.SHOW_ADS_MSG") as Boolean)))
        {
            val view = LayoutInflater.from(context).inflate(R.layout.progressbar, null, false)
            // Holds the ID of the view looked up last, so the exception below names whichever
            // required view was missing.
            var i = R.id.message_tv;
            val messageTv =
                (ViewBindings.a(R.id.message_tv, view) as AppCompatTextView?)
            if (messageTv != null) {

                i = R.id.pb;
                val pb = (ViewBindings.a(R.id.pb, view) as AppCompatTextView?)
                if (pb != null) {
                    val layout = view as ConstraintLayout
                    val progressDialogBinding =
                        ProgressDialogBinding(layout, 7)
                    val builder = AlertDialogBuilder(context, 0)
                    val params = builder.params
                    // Not cancelable, so the dialog closes only through one of its buttons.
                    params.cancelable = false;
                    builder.setView(layout)
                    builder.setNegativeButton(
                        R.string.msg_no, DialogClickListener(
                            context,
                            0
                        )
                    )
                    // The negative button is always added; the positive one only when this check
                    // passes.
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


    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

        // The pool is only topped up while it holds fewer than 3 ads, so repeated failures don't
        // queue up extra loads.
        if (AdManager.interstitialAds.size < 3) {
            AdManager.loadInterstitial(context as Activity)
        }
    }

    override fun onAdClicked(maxAd: MaxAd) {
        trackAdClick(context as Activity, face.downloader.utils.ads.AdAnalytics.AdType.INTERSTITIAL)
    }

    private fun trackAdClick(context: Context, adType: face.downloader.utils.ads.AdAnalytics.AdType) {
        val keyClicks = when (adType) {
            face.downloader.utils.ads.AdAnalytics.AdType.INTERSTITIAL -> "ad_interstitial_clicks"
            face.downloader.utils.ads.AdAnalytics.AdType.NATIVE -> "ad_native_clicks"
            face.downloader.utils.ads.AdAnalytics.AdType.APP_OPEN -> "ad_app_open_clicks"
            face.downloader.utils.ads.AdAnalytics.AdType.EXIT_DIALOG -> "ad_exit_dialog_clicks"
        }

        // Read, add one, write back; an unset counter reads as 0, so the first click stores 1.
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

        // Load is retried at most 3 times, and only the retry count passed in here limits it.
        if (retryCount < 3) {
            // Quadratic back-off: retry counts 0, 1 and 2 wait 1000, 4000 and 9000 ms.
            val delay = 1000L * (retryCount + 1) * (retryCount + 1)

            // Posted on the main looper, so the retry runs on the UI thread.
            Handler(Looper.getMainLooper()).postDelayed(
                LoadRetryTask(activity, callback as Function1<MaxInterstitialAd, Unit>?, retryCount, 7),
                delay
            )
        }
    }

    override fun onAdLoaded(maxAd: MaxAd) {


        // A callback means a caller is waiting for this specific ad and gets it directly; it is
        // then never added to the shared pool.
        val ad = ad as MaxInterstitialAd
        val callback = callback as Function1<MaxInterstitialAd, Unit>?
        if (callback != null) {
            callback.invoke(ad)
        } else {
            // Normal preloading path - add ad to interstitialAds
            AdManager.interstitialAds.add(ad)

        }

    }


    constructor(retryCount: Int, ad: JobSource?, callback: TaskCollector?, context: CoroutineContext?) {
        this.callback = callback
        this.retryCount = retryCount
        this.ad = ad
        this.context = context
    }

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


    /**
     * Timeouts and other errors are logged with different reasons, but both end by running the
     * fallback Runnable held in ad.
     */
    override fun zza(error: Throwable?) {
        when {
            error is TimeoutException -> {
                (this.context as i).V(28, j.E, zzjd.BILLING_OVERRIDE_SERVICE_CALL_TIMEOUT);
                zzc.zzp(
                    "BillingClientTesting",
                    "Asynchronous call to Billing Override Service timed out.",
                    error
                );
            }

            else -> {
                (this.context as i).V(28, j.E, zzjd.BILLING_OVERRIDE_SERVICE_CALL_EXCEPTION);
                zzc.zzp(
                    "BillingClientTesting",
                    "An error occurred while retrieving billing override.",
                    error
                );
            }
        }
        (this.ad as Runnable).run();
    }

    override fun zzb(value: Any?) {
        val value = value as kotlin.Int
        // Only a positive value is treated as an override; zero or a negative value runs the
        // fallback instead of producing a result.
        if (value > 0) {
            // A positive value is a billing override set by a license tester.
            val billingClient = this.context as i;
            val result: BillingResult = j.a(
                value, "Billing override value was set by a license tester."
            );
            // Here retryCount is passed as the first argument rather than a constant, unlike the
            // calls in zza.
            billingClient.V(
                this.retryCount,
                result,
                zzjd.LICENSE_TESTER_BILLING_OVERRIDE
            );
            (this.callback as Consumer<BillingResult>).accept(result);
        } else {
            (this.ad as Runnable).run();
        }
    }
}
