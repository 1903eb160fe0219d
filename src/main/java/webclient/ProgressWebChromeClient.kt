package webclient

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import extensions.setVisible

/**
 * Shows a page's loading progress in the bar and hides the bar once the page is loaded
 * and ends the pull-to-refresh of the Facebook tab.
 */
class ProgressWebChromeClient(
    private val progressBar: ProgressBar,
    private val swipeRefresh: SwipeRefreshLayout? = null,
) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        progressBar.progress = newProgress
        progressBar.setVisible(newProgress < 100)
        if (newProgress == 100) swipeRefresh?.isRefreshing = false
    }
}
