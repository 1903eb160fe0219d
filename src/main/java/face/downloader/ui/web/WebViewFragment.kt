/*
 * Shows a web page inside the host activity: setup copies the navigation title into the
 * MainActivity toolbar, configures the WebView for wide-viewport overview scaling, attaches the
 * progress and navigation clients, and then loads the url argument.
 */
package face.downloader.ui.web

import actions.RequestFocusRunnable
import android.os.Build
import android.view.LayoutInflater
import androidx.navigation.fragment.navArgs
import fragments.binding.BindingFragment
import app.media.BuildVersion
import databinding.WebViewFragmentBinding
import face.downloader.ui.main.MainActivity
import webclient.BrowserWebViewClient
import webclient.ProgressWebChromeClient

class WebViewFragment : BindingFragment<WebViewFragmentBinding>() {
    private val navArgs: WebViewFragmentArgs by navArgs()

    override fun onViewReady() {
        (activity as? MainActivity)?.let {
            val toolbar = it.binding.toolbar
            toolbar.title = navArgs.title
        }
        binding.webView.also {
            val webSettings = it.settings
            webSettings.useWideViewPort = true
            webSettings.loadWithOverviewMode = true
            if (BuildVersion.isAtLeast(Build.VERSION_CODES.TIRAMISU)) {
                // Extra settings available from API 33
                webSettings.isAlgorithmicDarkeningAllowed = true
            }
            it.webChromeClient =
                ProgressWebChromeClient(binding.progressIndicator)
            it.webViewClient = BrowserWebViewClient()
            // The clients are attached before loading so the first page already runs through them;
            // a null url leaves the WebView blank.
            navArgs.url?.let { url -> it.loadUrl(url) }
        }
        // Posted to the root view's message queue, so it runs after the current layout work
        // instead of inside onViewReady.
        binding.root.post(RequestFocusRunnable(this))
    }

    override fun inflateBinding(inflater: LayoutInflater) =
        WebViewFragmentBinding.inflate(inflater)
}
