package webclient

import android.webkit.WebViewClient

/** The web page's client: links open inside the same WebView. */
class BrowserWebViewClient : WebViewClient()
