// Stand-in for TemplateView of Google's native ad templates (face.downloader.nativetemplates; the templates
// are published as source only, not as a package): written from this app's callers (UrlFragment, DialogExit).
// It shows a UnifiedNativeAd (play-services-ads 19.0.1) as icon, headline, body and call-to-action button in
// a UnifiedNativeAdView, which reports the ad's impressions and clicks; with no ad it shows nothing.
package face.downloader.nativetemplates

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import face.downloader.R

class TemplateView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val content: View = LayoutInflater.from(context).inflate(R.layout.native_template_view, this, false)
    private val icon: ImageView = content.findViewById(R.id.native_template_icon)
    private val headline: TextView = content.findViewById(R.id.native_template_headline)
    private val body: TextView = content.findViewById(R.id.native_template_body)
    private val callToAction: Button = content.findViewById(R.id.native_template_cta)
    private var adView: UnifiedNativeAdView? = null

    fun setStyles(styles: NativeTemplateStyle) {
        styles.mainBackgroundColor?.let { content.background = it }
    }

    fun setNativeAd(nativeAd: UnifiedNativeAd?) {
        if (nativeAd == null) {
            removeAllViews()
            return
        }
        // The ad view is made only for an ad: it reports to the ads SDK.
        val view = adView ?: UnifiedNativeAdView(context).also {
            adView = it
            it.addView(content)
            it.headlineView = headline
            it.bodyView = body
            it.iconView = icon
            it.callToActionView = callToAction
        }
        headline.text = nativeAd.headline
        body.text = nativeAd.body
        body.visibility = if (nativeAd.body.isNullOrEmpty()) View.GONE else View.VISIBLE
        val drawable = nativeAd.icon?.drawable
        icon.setImageDrawable(drawable)
        icon.visibility = if (drawable == null) View.GONE else View.VISIBLE
        callToAction.text = nativeAd.callToAction
        callToAction.visibility = if (nativeAd.callToAction.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.setNativeAd(nativeAd)
        if (view.parent == null) addView(view)
    }
}
