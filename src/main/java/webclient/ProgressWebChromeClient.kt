package webclient

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import extensions.setVisible

/**
 * Shows a page's loading progress in the bar and hides the bar once the page is loaded
 * (facebook.ProgressWebChromeClient is this class).
 */
class ProgressWebChromeClient(
    private val progressBar: ProgressBar,
) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        progressBar.progress = newProgress
        progressBar.setVisible(newProgress < 100)
    }
}
