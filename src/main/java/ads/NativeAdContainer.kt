/*
 * Groups a native ad loader, its optional rendered view, the loaded ad and a template type.
 */
package ads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView

data class NativeAdContainer(val loader: MaxNativeAdLoader, val native: MaxNativeAdView?,val ad: MaxAd,val templateType:String)
