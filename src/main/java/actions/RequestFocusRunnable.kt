package actions

import face.downloader.ui.web.WebViewFragment

/** Gives the page's WebView the focus once the fragment's view is laid out. */
class RequestFocusRunnable(private val fragment: WebViewFragment) : Runnable {
    override fun run() {
        if (!fragment.isViewDestroyed) {
            fragment.binding.webView.requestFocus()
        }
    }
}
