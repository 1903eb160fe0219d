package se.zentafen.admob_utils

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import ads.NativeAdCallback
import app.ads3.NativeTemplateStyleable
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader

class NativeTemplateView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet, 0, 0) {

    var templateType = 1
    lateinit var topView: NativeAdCallback
    lateinit var bottomView: NativeAdCallback
    lateinit var adLoader: MaxNativeAdLoader
    lateinit var nativeAd: MaxAd
    init {
        // Reads the template type from the view's XML attributes, keeping 1 when the attribute is
        // absent.
        val array = context.theme.obtainStyledAttributes(attributeSet, NativeTemplateStyleable, 0, 0)
        try {
            templateType = array.getInt(
                0,
                templateType
            )
        }
        finally {
            // Recycle the pooled attribute array even if reading throws.
            array.recycle()
        }
    }
    /**
     * Only 0 maps to "small"; every other value is "medium".
     */
    fun getTemplateTypeName() = if (templateType == 0) "small" else "medium"
}
