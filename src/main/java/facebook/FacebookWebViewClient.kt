/*
 * Each page load first clears pageFetched. When the load finishes, pageFetched is set to whether
 * the URL matches a pattern of the Facebook Video extractor group. Both history updates and
 * finished loads refresh the back and forward buttons from the WebView. Deep links and store links
 * are handed to their handlers instead of being loaded.
 */
package facebook

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.media.UrlUtils
import app.webutil.handleDeepLinkUrl
import app.webutil.handlePlayStoreUrl
import extensions.setVisible
import face.downloader.ui.facebook.FacebookFragment
import face.downloader.ui.facebook.InfoExtractor

/**
 * The client of the Facebook tab's page: keeps the back and forward buttons and the view
 * model's current URL in step with the page, and marks media pages as fetched once loaded so
 * the fragment runs its detection script.
 */
class FacebookWebViewClient(
    private val backButton: View,
    private val forwardButton: View,
    private val fragment: FacebookFragment,
    private val statusText: View,
) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Cleared at every start so a media flag from the previous page does not carry over while
        // the new one loads.
        fragment.viewModel.pageFetched.value = false
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        // Refreshed on history updates as well as on finish, so the buttons follow every history
        // change.
        backButton.isEnabled = view.canGoBack()
        forwardButton.isEnabled = view.canGoForward()
        fragment.viewModel.currentUrl.value = url
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        backButton.isEnabled = view.canGoBack()
        forwardButton.isEnabled = view.canGoForward()
        // The patterns are gathered again on each finished page from every extractor whose display
        // name is Facebook Video.
        val videoPatterns = InfoExtractor.getForGroup { it.displayName == "Facebook Video" }.flatMap { it.urlPatterns }
        fragment.viewModel.pageFetched.value = UrlUtils.matchesAny(url, videoPatterns)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        // Returning true keeps the WebView from loading the URL, so the page loads normally only
        // when neither handler takes it.
        return handleDeepLinkUrl(view, url) || handlePlayStoreUrl(view, url)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Errors of subresources are ignored; only a failed main page hides the status text.
        if (request.isForMainFrame) {
            statusText.setVisible(false)
        }
    }
}
