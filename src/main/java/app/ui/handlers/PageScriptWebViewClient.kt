/*
 * Handles WebView page events: it schedules page scripts when a page finishes, hands some URLs to
 * deep-link and Play Store handlers instead of loading them, and for kind 1 reacts to main-frame
 * load errors. Kind 0 rewrites URLs with DownloadFragment.toFacebookWatchUrl before the deep-link
 * check, while other kinds try deep links and then Play Store links. Host-side work runs as
 * FacebookTask on the UI thread.
 */
package app.ui.handlers

import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.webutil.handleDeepLinkUrl
import app.webutil.handlePlayStoreUrl
import face.downloader.ui.facebook.FacebookFragment
import fragments.binding.BindingFragment

/**
 * Kind 0 expects a DownloadFragment host and other kinds a FacebookFragment; the host casts throw
 * otherwise.
 */
class PageScriptWebViewClient(private val host: BindingFragment<*>, private val kind: Int): WebViewClient() {

    /**
     * PageScriptTask gets kind 0 from kind 0 and kind 1 from every other kind.
     */
    override fun onPageFinished(view: WebView, url: String) {
        when(kind) {
            0 -> {
                super.onPageFinished(view, url)
                if (view.progress == 100) {
                    // Only a fully loaded page (progress 100) schedules the page script, 3 seconds
                    // later for kind 0.
                    Handler(Looper.getMainLooper()).postDelayed(PageScriptTask(view, 0), 3_000)
                }
            }
            else -> {
                super.onPageFinished(view, url)
                if (view.progress == 100) {
                    // Other kinds run it after 10 ms. A page below 100 instead runs FacebookTask
                    // kind 2 on the UI thread.
                    Handler(Looper.getMainLooper()).postDelayed(
                        PageScriptTask(
                            view,
                            1
                        ), 10)
                } else {

                    (host as FacebookFragment).run {
                        // runOnUiThread runs the task at once when called on the UI thread, where
                        // WebView callbacks normally arrive, and posts it otherwise.
                        requireActivity().runOnUiThread(FacebookTask(this, 2))
                    }
                }
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
        when(kind) {
            0 -> {
                val uri = request.url
                val overrideLoading = (host as DownloadFragment).run {
                    // The rewritten URL is used only for the deep-link check; when it is not
                    // handled, super receives the unchanged request.
                    handleDeepLinkUrl(view, DownloadFragment.toFacebookWatchUrl(uri.toString()))
                }
                return when {
                    overrideLoading -> true
                    else -> super.shouldOverrideUrlLoading(view, request)
                }
            }
            else -> {
                val uri = request.url
                // The || short-circuits, so the Play Store check runs only when the deep-link
                // handler returned false; a link handled as a deep link never reaches
                // handlePlayStoreUrl.
                val overrideLoading = handleDeepLinkUrl(view, uri.toString()) || handlePlayStoreUrl(view, uri.toString())
                return when {
                    overrideLoading -> true
                    else -> super.shouldOverrideUrlLoading(view, request)
                }
            }
        }
    }

    /**
     * Older platforms call this String overload instead of the request one; it makes the same
     * decisions per kind, except that for kind 0 super gets the rewritten URL.
     */
    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        when(kind) {
            0 -> {
                return (host as DownloadFragment).run {
                    when {
                        handleDeepLinkUrl(view, DownloadFragment.toFacebookWatchUrl(url)) -> true
                        else -> super.shouldOverrideUrlLoading(view, DownloadFragment.toFacebookWatchUrl(url))
                    }
                }
            }
            else -> {
                val overrideUrl = handleDeepLinkUrl(view, url) || handlePlayStoreUrl(view, url)
                return when {
                    overrideUrl -> true
                    else -> super.shouldOverrideUrlLoading(view, url)
                }
            }
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest,
        error: WebResourceError?
    ) {
        when(kind) {
            1 -> {
                super.onReceivedError(view, request, error)

                // Errors in subresources such as images leave the page alone; only a failed
                // main-frame load triggers FacebookTask kind 1, and other kinds just call super.
                if (request.isForMainFrame) {
                    (host as FacebookFragment).run {
                        requireActivity().runOnUiThread(FacebookTask(this, 1))
                    }
                }
            }
            else -> {
                super.onReceivedError(view, request, error)
            }
        }
    }
}
