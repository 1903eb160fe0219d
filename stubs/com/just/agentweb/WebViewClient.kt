// Stand-in for AgentWeb's WebViewClient (com.just.agentweb), which no registry serves: written from this
// app's callers. A plain android.webkit.WebViewClient that also tells its AgentWeb when the main frame fails,
// so the error page shows.
package com.just.agentweb

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

open class WebViewClient : android.webkit.WebViewClient() {
    internal var agentWeb: AgentWeb? = null

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        if (request.isForMainFrame) agentWeb?.showErrorPage()
    }
}
