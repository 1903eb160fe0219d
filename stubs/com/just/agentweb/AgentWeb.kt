// Stand-in for the AgentWeb library (com.just.agentweb), which no registry serves: written from this app's
// callers (FbLoginWebActivity, InsLoginWebActivity), with only the members they call. It puts a WebView
// (JavaScript, DOM storage and cookies on) and a thin progress bar into the given parent, and shows the
// main-frame error layout over the page when the page fails to load; a click on it reloads.
package com.just.agentweb

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar

class AgentWeb private constructor(builder: Builder) {

    enum class SecurityType { DEFAULT_CHECK }

    class Builder internal constructor(internal val activity: Activity) {
        internal var parent: ViewGroup? = null
        internal var index = -1
        internal var layoutParams: ViewGroup.LayoutParams? = null
        internal var indicatorColor = -1
        internal var indicatorHeight = -1
        internal var webViewClient: WebViewClient? = null
        internal var webChromeClient: WebChromeClient? = null
        internal var errorLayout = 0
        internal var errorClickId = -1

        fun setAgentWebParent(parent: ViewGroup, index: Int, layoutParams: ViewGroup.LayoutParams) = apply {
            this.parent = parent
            this.index = index
            this.layoutParams = layoutParams
        }

        /** A colour or height of 0 takes the default (accent blue, 2dp). */
        fun useDefaultIndicator(color: Int, height: Int) = apply {
            indicatorColor = color
            indicatorHeight = height
        }

        fun setWebViewClient(client: WebViewClient) = apply { webViewClient = client }

        fun setWebChromeClient(client: WebChromeClient) = apply { webChromeClient = client }

        fun setSecurityType(type: SecurityType) = this

        /** clickId -1: the whole error layout reloads the page when clicked. */
        fun setMainFrameErrorView(layout: Int, clickId: Int) = apply {
            errorLayout = layout
            errorClickId = clickId
        }

        fun createAgentWeb() = AgentWeb(this)
    }

    class WebCreator internal constructor(val webView: WebView)

    class WebLifeCycle internal constructor(private val webView: WebView) {
        fun onResume() {
            webView.onResume()
            webView.resumeTimers()
        }

        fun onDestroy() {
            webView.stopLoading()
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
    }

    private val activity = builder.activity
    private val container = FrameLayout(activity)
    private val webView = WebView(activity)
    private val indicator: ProgressBar?
    private var errorView: View? = null
    private val errorLayout = builder.errorLayout
    private val errorClickId = builder.errorClickId

    val webCreator = WebCreator(webView)
    val webLifeCycle = WebLifeCycle(webView)

    init {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        CookieManager.getInstance().setAcceptCookie(true)
        container.addView(webView, FrameLayout.LayoutParams(-1, -1))
        indicator = if (builder.indicatorColor == -1 && builder.indicatorHeight == -1) null else
            ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
                val dp = activity.resources.displayMetrics.density
                val height = if (builder.indicatorHeight > 0) builder.indicatorHeight else (2 * dp).toInt()
                val color = if (builder.indicatorColor != 0) builder.indicatorColor else Color.parseColor("#2483D9")
                progressDrawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                visibility = View.GONE
                container.addView(this, FrameLayout.LayoutParams(-1, height))
            }
        val client = builder.webViewClient ?: WebViewClient()
        client.agentWeb = this
        webView.webViewClient = client
        val chrome = builder.webChromeClient ?: WebChromeClient()
        // The callers' chrome client gets its progress calls through this one, which also drives the bar.
        webView.webChromeClient = object : android.webkit.WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                indicator?.progress = newProgress
                indicator?.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                chrome.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String?) = chrome.onReceivedTitle(view, title)
        }
        val parent = builder.parent ?: activity.findViewById<ViewGroup>(android.R.id.content)
        val params = builder.layoutParams ?: ViewGroup.LayoutParams(-1, -1)
        parent.addView(container, builder.index, params)
    }

    fun ready() = this

    fun go(url: String?): AgentWeb {
        if (!url.isNullOrEmpty()) webView.loadUrl(url)
        return this
    }

    /** Called by [WebViewClient] when the main frame fails to load. */
    internal fun showErrorPage() {
        if (errorLayout == 0) return
        val view = errorView ?: activity.layoutInflater.inflate(errorLayout, container, false).also {
            errorView = it
            container.addView(it)
            val target = if (errorClickId == -1) it else it.findViewById(errorClickId) ?: it
            target.setOnClickListener {
                errorView?.visibility = View.GONE
                webView.reload()
            }
        }
        view.visibility = View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = Builder(activity)
    }
}
