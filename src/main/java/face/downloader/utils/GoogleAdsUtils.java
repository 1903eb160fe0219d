package face.downloader.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback;
import com.google.android.gms.ads.appopen.AppOpenAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import face.downloader.App;

/**
 * The older screens' AdMob layer (play-services-ads 19.0.1): an interstitial, an app-open ad and one
 * preloaded native ad. A load that fails leaves no ad, and the callers then go on without one.
 */
public class GoogleAdsUtils {
    /** The ad unit ids: Google's published test units. */
    public static class PackageConfigModel {
        public String FULL_TOP_ADS = "ca-app-pub-3940256099942544/1033173712";
        public String FULL_ADS_HIGH = "ca-app-pub-3940256099942544/1033173712";
        public String NATIVE_ADS = "ca-app-pub-3940256099942544/2247696110";
        public String OPEN_ADS = "ca-app-pub-3940256099942544/3419835294";
    }

    public static PackageConfigModel mPackageConfigModel = new PackageConfigModel();

    private static GoogleAdsUtils _this = null;

    private InterstitialAd mInterstitialAd;
    private UnifiedNativeAd mNativeAd;
    private boolean mIsNativeLoading = false;

    /** The first call starts the SDK and the first native ad load. */
    public static GoogleAdsUtils getInstance() {
        if (_this == null) {
            _this = new GoogleAdsUtils();
            Context context = App.getContext();
            try {
                MobileAds.initialize(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            _this.loadNextNativeAds(context, false);
        }
        return _this;
    }

    /** A closed interstitial loads the next one for the same unit. */
    public void loadInterstitialAds(Activity activity, String unitId) {
        try {
            InterstitialAd ad = new InterstitialAd(activity);
            ad.setAdUnitId(unitId);
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    ad.loadAd(new AdRequest.Builder().build());
                }
            });
            ad.loadAd(new AdRequest.Builder().build());
            mInterstitialAd = ad;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isInterstitialAdLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    public void showFullAds() {
        if (isInterstitialAdLoaded()) {
            mInterstitialAd.show();
        }
    }

    /** Loads an app-open ad and shows it full screen over the activity once it arrives. */
    public void showOpenAdIfAvailable(Activity activity) {
        try {
            AppOpenAd.load(activity, mPackageConfigModel.OPEN_ADS, new AdRequest.Builder().build(),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAppOpenAdLoaded(AppOpenAd ad) {
                            if (activity.isFinishing()) {
                                return;
                            }
                            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                            AppOpenAdView adView = new AppOpenAdView(activity);
                            adView.setAppOpenAdPresentationCallback(new AppOpenAdPresentationCallback() {
                                @Override
                                public void onAppOpenAdClosed() {
                                    dialog.dismiss();
                                }
                            });
                            adView.setAppOpenAd(ad);
                            dialog.setContentView(adView);
                            dialog.show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasUnifiedNativeAds() {
        return mNativeAd != null;
    }

    /** bTake hands the ad over (the caller then loads the next); otherwise it stays here too. */
    public UnifiedNativeAd getUnifiedNativeAd(boolean bTake) {
        UnifiedNativeAd ad = mNativeAd;
        if (bTake) {
            mNativeAd = null;
        }
        return ad;
    }

    /** Loads a native ad unless one is loading, or one is held and bForce is false. */
    public void loadNextNativeAds(Context context, boolean bForce) {
        if (mIsNativeLoading || (mNativeAd != null && !bForce)) {
            return;
        }
        mIsNativeLoading = true;
        try {
            AdLoader loader = new AdLoader.Builder(context, mPackageConfigModel.NATIVE_ADS)
                    .forUnifiedNativeAd(ad -> {
                        mIsNativeLoading = false;
                        mNativeAd = ad;
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            mIsNativeLoading = false;
                        }
                    })
                    .build();
            loader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            mIsNativeLoading = false;
            e.printStackTrace();
        }
    }
}
