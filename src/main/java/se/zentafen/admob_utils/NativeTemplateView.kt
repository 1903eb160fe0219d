/*
 * Holds native ad template state: a layout type from XML attributes and fields for the loader, ad
 * and callbacks.
 */
package se.zentafen.admob_utils

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import ads.NativeAdCallback
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import face.downloader.R

class NativeTemplateView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet, 0, 0) {

    var templateType = 1
    var onAdShown: NativeAdCallback? = null
    var onLoadFailed: NativeAdCallback? = null
    var adLoader: MaxNativeAdLoader? = null
    var nativeAd: MaxAd? = null
    init {
        // Reads styleable index 0, keeping 1 when unset; finally recycles the array even if
        // reading throws.
        val array = context.theme.obtainStyledAttributes(attributeSet, R.styleable.NativeTemplateView, 0, 0)
        try {
            templateType = array.getInt(
                0,
                templateType
            )
        }
        finally {
            array.recycle()
        }
    }
    /**
     * 0 gives small; any other value, including the default 1, gives medium.
     */
    fun getTemplateTypeName() = if (templateType == 0) "small" else "medium"
}
