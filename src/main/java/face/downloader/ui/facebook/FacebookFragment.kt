/*
 * Hosts a Facebook mobile page in a WebView, finds media on it with injected JavaScript, and turns
 * what the script reports into downloads through the view model. onViewReady sets up two WebViews
 * with the same settings and registers this fragment as the "MobileInterface" bridge on both.
 * observeViewModel reacts to view-model LiveData: URL changes toggle the FAB and status text,
 * pageFetched runs the inline media-finder script, and one-shot events open the download dialog or
 * load a URL into the second WebView. The script reports back through processVideo, processStory,
 * onInsertDownload and onComplete, which run off the UI thread, so they use runOnUiThread for
 * toasts, snackbars and showItem. isMobileUrl is set once in onViewReady and gates both the URL
 * observer and the FAB script.
 */
package face.downloader.ui.facebook

import android.content.pm.ActivityInfo
import android.os.Build
import android.view.LayoutInflater
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import androidx.core.net.toUri
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.ui.click.DownloadDialogs
import app.ui.handlers.PageScriptWebViewClient
import app.webutil.evaluateAssetScript
import callbacks.Callback
import databinding.FragmentFacebookBinding
import face.downloader.R
import face.downloader.base.view.BaseActivity
import face.downloader.models.DownloadItem
import face.downloader.models.Representation
import face.downloader.models.extensions.ContextExtensions.showSnackBar
import face.downloader.models.extensions.ContextExtensions.showToast
import face.downloader.utils.downloader.FileType
import facebook.FacebookViewModel
import facebook.FacebookWebViewClient
import webclient.ProgressWebChromeClient
import fragments.binding.BindingFragment
import network.NetworkConfig
import parsing.parseParams
import app.media.BuildVersion
import app.media.PermissionRequester
import app.media.UrlUtils
import extensions.setVisible

class FacebookFragment : BindingFragment<FragmentFacebookBinding>() {

    override val viewModel: FacebookViewModel by viewModels()

    val args: FacebookFragmentArgs by navArgs()
    /**
     * Created with the fragment; processStory and processVideo call ensurePermissions on it and
     * start a download only when it returns true.
     */
    val permissionChecker = PermissionRequester(this, null)

    override fun inflateBinding(inflater: LayoutInflater) = FragmentFacebookBinding.inflate(inflater)

    /** The bridge answers the tab's Facebook pages only, not a third-party page the tab was led to. */
    private fun isFacebookPage() = viewModel.currentUrl.value?.toUri()?.host
        ?.let { it == "facebook.com" || it.endsWith(".facebook.com") } == true

    fun toMobileUrl(): String {
        return args.url.replace("https://www.", "https://m.")
    }

    /**
     * The activity gets the first chance, then the visible WebView's history; only when neither
     * acts does the result come from parentHandledBackPress. A true result means the press was
     * consumed.
     */
    override fun handleBackPress(): Boolean {
        when {
            (activity as? BaseActivity<*>)?.handleBackPress() == true -> {
                // the activity has already handled the back press
            }

            binding.webView.canGoBack() -> binding.webView.goBack()

            else -> return parentHandledBackPress
        }

        return true
    }

    override val handlesBackPress = true

    override fun observeViewModel() {
        super.observeViewModel()
        // A null loading value counts as not loading, so the FAB stays enabled until the view
        // model reports true.
        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            binding.fab.isEnabled = loading != true
        }
        viewModel.currentUrl.observe(viewLifecycleOwner) {
            // When the start URL did not match the mobile patterns, URL changes leave the FAB and
            // status text as onViewReady set them.
            if (!isMobileUrl) return@observe
            // The FAB is shown only when the new URL matches a pattern from any extractor whose
            // display name contains "Facebook"; with no such extractors the pattern list is empty
            // and the FAB is hidden.
            val extractors = InfoExtractor.getForGroup { m ->
                m.displayName.contains("Facebook")
            }
            val facebookPatterns = extractors.flatMap { e ->
                e.urlPatterns
            }
            binding.fab.setVisible(UrlUtils.matchesAny(it, facebookPatterns))
            // The status text shows when the playable_url query value differs between the current
            // URL and the start URL and the URL is not restricted; if both URLs lack that
            // parameter, null equals null and it stays hidden.
            binding.statusText.setVisible(it?.toUri()?.getQueryParameter("playable_url") != toMobileUrl().toUri().getQueryParameter("playable_url")
                    && !NetworkConfig.isRestricted(it))
        }
        viewModel.downloadItemEvent.observe(viewLifecycleOwner) { item ->
            if (item != null) {
                // The event is cleared before the dialog opens, so a later observer pass, such as
                // after the view is recreated, does not show the same dialog again.
                viewModel.downloadItemEvent.value = null
                DownloadDialogs.showDownloadDialog(requireContext(), item, Callback(1, this, item))
            }
        }
        viewModel.urlEvent.observe(viewLifecycleOwner) { url ->
            if (url != null) {
                viewModel.urlEvent.value = null
                // URLs from this event go to the second WebView, not the one the user sees, and
                // its PageScriptWebViewClient handles the page there.
                binding.desktopWebView.loadUrl(url)
            }
        }
        viewModel.pageFetched.observe(viewLifecycleOwner) { fetched ->
            if (fetched) {
                val currentUrl = binding.webView.url ?: return@observe
                // The mobile form of the current URL is spliced into the script inside single
                // quotes as origin_url for every report.
                val mobileUrl = currentUrl.replace("https://www.", "https://m.")
                // The script collects every element, descending into shadow roots, then picks a
                // source in this order: an element with src inside a stories link, a non-IMG
                // element wider than 200px whose src contains fbcdn.net, a VIDEO with src wider
                // than 200px, and a VIDEO with a source child wider than 200px. If none is found
                // it sends processVideo a video report with no media URL.
                try {
                    // With a source found, the thumbnail is the first fbcdn IMG wider than 100px.
                    // The nearest ancestor holding an fbcdn image, if its HTML contains "dash", is
                    // unescaped and sent as dash_manifest; a VIDEO source, or an IMG whose src
                    // contains "video", is sent as a story; a source with the listed class is sent
                    // as a plain video; anything else goes to processStory as an image when a
                    // thumbnail exists. Script errors are caught inside it, so nothing is
                    // reported.
                    binding.webView.evaluateJavascript(
                        """
                            (function() { try {
                            
                            var elements = [];
                            
                            function findDeepElements(root) {
                                root.querySelectorAll('*').forEach(el => {
                                elements.push(el);
                                if (el.shadowRoot) {
                                    findDeepElements(el.shadowRoot);
                                }
                                });
                            }
                            
                            findDeepElements(document);
                            
                            var aLinks = elements.filter(el => el.tagName === 'A' && el.href && el.href.includes('m.facebook.com/stories/'));
                            var mediaItem = aLinks
                                .map(link => {
                                    var mediaElement = elements.find(el => el.src && link.contains(el));
                                    return {
                                        source: mediaElement || null
                                    };
                                })
                                .find(s => s.source);
                            
                            var source = (mediaItem || {}).source;
                            
                            if (!source) {
                              source = elements.find(el => el.src && el.src.includes('fbcdn.net') && el.getBoundingClientRect().width > 200 && el.tagName !== 'IMG');
                            }
                            
                            if (!source) {
                              source = elements.find(el => el.tagName === 'VIDEO' && el.src && el.getBoundingClientRect().width > 200);
                            }
                            
                            if (!source) {
                              source = elements.find(el => el.tagName === 'VIDEO' && el.querySelector('source') && el.getBoundingClientRect().width > 200);
                            }
                            
                            if (!source) {
                              MobileInterface.processVideo(JSON.stringify({
                                origin_url: '$mobileUrl',
                                video_url: null,
                                thumb_url: null,
                                dash_manifest: null,
                                is_story: false,
                                is_live: false,
                                media_type: 'video'
                              }));
                              return;
                            }
                            
                            var thumb = elements.find(el => el.tagName === 'IMG' && el.src && el.src.includes('fbcdn.net') && el.getBoundingClientRect().width > 100);
                            var thumbUrl = thumb?.src || null;
                            
                            var item = null;
                            var ancestor = source.parentElement;
                            while (ancestor) {
                              var candidate = ancestor.querySelector('img[src*="fbcdn.net"]');
                              if (candidate) {
                                item = ancestor;
                                break;
                              }
                              ancestor = ancestor.parentElement;
                            }
                            
                            if (item && item.outerHTML.includes('dash')) {
                              var manifest = item.outerHTML.replace(/\\\//g, '/').replace(/\\\"/g, '\"').replace(/\&amp;/g, '&');
                              MobileInterface.processVideo(JSON.stringify({
                                origin_url: '$mobileUrl',
                                video_url: null,
                                thumb_url: thumbUrl,
                                dash_manifest: manifest,
                                is_story: false,
                                is_live: false,
                                media_type: 'video'
                              }));
                              return;
                            }
                            
                            if (source.tagName === 'VIDEO' || (source.tagName === 'IMG' && source.src.includes('video'))) {
                              MobileInterface.processVideo(JSON.stringify({
                                origin_url: '$mobileUrl',
                                video_url: source.src,
                                thumb_url: thumbUrl,
                                dash_manifest: null,
                                is_story: true,
                                is_live: false,
                                media_type: 'story'
                              }));
                              return;
                            }
                            
                            if (source.classList.contains('x1rpkbz')) {
                              MobileInterface.processVideo(JSON.stringify({
                                origin_url: '$mobileUrl',
                                video_url: null,
                                thumb_url: thumbUrl,
                                dash_manifest: null,
                                is_story: false,
                                is_live: false,
                                media_type: 'video'
                              }));
                              return;
                            }
                            
                            MobileInterface.processStory(JSON.stringify({
                              thumb_url: source.src || thumbUrl,
                              video_url: source.src,
                              origin_url: '$mobileUrl',
                              media_type: thumbUrl ? 'image' : 'video'
                            }));
                            
                            } catch (e) {
                            } })();
                        """.trimIndent()
                    ) { }
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onViewReady() {
        binding.webView.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true

            // isAlgorithmicDarkeningAllowed exists only from API 33, so older devices skip it.
            if (BuildVersion.isAtLeast(Build.VERSION_CODES.TIRAMISU)) {
                isAlgorithmicDarkeningAllowed = true
            }
            // A fixed mobile user-agent string replaces the WebView default, so pages are served
            // as they would be to that browser.
            userAgentString =
                "Mozilla/5.0 (Linux; Android 5.1; T03 Build/LMY47D; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/95.0.4638.74 Mobile Safari/537.36 EdgW/1.0;ar"
        }
        binding.webView.apply{
            // The bridge name must match the "MobileInterface" object the injected scripts call;
            // without it those calls fail in the page.
            addJavascriptInterface(this@FacebookFragment, "MobileInterface")

            webChromeClient = ProgressWebChromeClient(binding.progressIndicator, binding.swipeRefresh)

            webViewClient = FacebookWebViewClient(binding.backButton, binding.forwardButton, this@FacebookFragment, binding.statusText)

            CookieManager.getInstance().apply {
                setAcceptCookie(true)
            }

            // The start page is the mobile form of the navigation argument; the home button loads
            // the same URL.
            loadUrl(toMobileUrl())

            // Computed once from the start URL, so later navigation does not change whether the
            // FAB script or the URL observer runs.
            isMobileUrl = UrlUtils.matchesAny(toMobileUrl(), UrlUtils.mobileUrlPatterns)
        }
        binding.desktopWebView.apply {
            settings.apply {
                javaScriptEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true

                if (BuildVersion.isAtLeast(Build.VERSION_CODES.TIRAMISU)) {
                    isAlgorithmicDarkeningAllowed = true
                }
                userAgentString =
                    "Mozilla/5.0 (Linux; Android 5.1; T03 Build/LMY47D; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/95.0.4638.74 Mobile Safari/537.36 EdgW/1.0;ar"
            }

            // The second WebView exposes the same bridge, so pages loaded there reach the same
            // callbacks and the same guards.
            binding.desktopWebView.addJavascriptInterface(this@FacebookFragment, "MobileInterface")

            binding.desktopWebView.webChromeClient = WebChromeClient()

            binding.desktopWebView.webViewClient = PageScriptWebViewClient(this@FacebookFragment, 1)
        }

        binding.apply {
            // The status text starts hidden for the watch and login start URLs and for restricted
            // URLs, and a tap hides it.
            statusText.setVisible(args.url != "https://m.facebook.com/watch"
                    && args.url != "https://m.facebook.com/login"
                    && !NetworkConfig.isRestricted(toMobileUrl()))
            statusText.setOnClickListener {
                statusText.setVisible(false)
            }
            // Pull-to-refresh is turned off, so reloads come from the reload button.
            swipeRefresh.isEnabled = false

            backButton.setOnClickListener { webView.goBack() }
            forwardButton.setOnClickListener { webView.goForward() }
            homeButton.setOnClickListener { webView.loadUrl(toMobileUrl()) }
            reloadButton.setOnClickListener { webView.reload() }
            swipeRefresh.setOnRefreshListener {
                webView.reload()
            }

            fab.extend()

            fab.setOnClickListener {
                // Story pages: the asset script reports the story's media to processStory.
                if (isMobileUrl) webView.evaluateAssetScript("js/fb_story.js")
            }
        }

        // Posted so focus is requested after the view has been laid out.
        binding.root.post {
            binding.webView.requestFocus()
        }
    }

    @JavascriptInterface
    fun onInsertDownload(itemData: String) {
        // Host check example: "m.facebook.com" and "facebook.com" pass, while "notfacebook.com"
        // fails because it neither equals the domain nor ends with ".facebook.com"; a null current
        // URL also fails.
        if (!isFacebookPage()) return
        val pageUrl = viewModel.currentUrl.value ?: return
        // Reports are taken only while the view model expects a result; otherwise the callback
        // does nothing.
        if (!viewModel.awaitingResult) return
        val params = itemData.parseParams()
        // Parsed values are read with casts, so media_type, thumb_url, origin_url and the other
        // text keys must be strings or absent.
        if (params["media_type"] as String? == "image") {
            val thumbUrl = (params["thumb_url"] as String?)
            if (!thumbUrl.isNullOrBlank()) {
                // An image report with a non-blank thumbnail becomes a single best-quality image
                // whose URL is the thumbnail itself, tied to the current page URL.
                val item = DownloadItem(
                    title = "",
                    thumbUrl = thumbUrl,
                    originUrl = pageUrl,
                    urls = listOf(
                        Representation(
                            getString(R.string.best_quality),
                            getString(R.string.best_quality),
                            true,
                            FileType.IMAGE,
                            thumbUrl
                        )
                    )
                )
                viewModel.reset()
                viewModel.setLoading(false)

                // showItem is posted to the UI thread, while reset and setLoading are called
                // directly from the bridge thread.
                requireActivity().runOnUiThread {
                    viewModel.showItem(item)
                }
                return
            }
        }
        // A live report stops the flow with a toast and clears the loading state; no pending item
        // is stored.
        val isLive = (params["is_live"] as Boolean?) == true
        if (isLive) {
            requireActivity().runOnUiThread { requireContext().showToast(R.string.fetching_live_videos_not_supported) }
            viewModel.reset()
            viewModel.setLoading(false)
            return
        }

        // A non-blank origin_url yields an item built from the report's fields; otherwise a bare
        // item for the current page is used. Either one is stored as pendingItem for onComplete.
        val originUrl = params["origin_url"] as String?
        if (!originUrl.isNullOrBlank()) {
            val item = DownloadItem(
                title = (params["title"] as String?).orEmpty(),
                originUrl = originUrl,
                thumbUrl = (params["thumb_url"] as String?).orEmpty(),
                dashManifest = (params["dash_manifest"] as String?).orEmpty()
            )
            if (viewModel.awaitingResult) {
                viewModel.awaitingResult = false
                viewModel.pendingItem = item
            }
        } else {
            val item = DownloadItem(originUrl = pageUrl)
            if (viewModel.awaitingResult) {
                viewModel.awaitingResult = false
                viewModel.pendingItem = item
            }
        }
    }
    @JavascriptInterface
    fun onComplete() {
        if (!isFacebookPage()) return
        val pageUrl = viewModel.currentUrl.value ?: return
        // When no report stored an item, the current page URL is saved as a bare item; reset then
        // clears the pending state.
        val item = viewModel.pendingItem ?: DownloadItem(originUrl = pageUrl)
        viewModel.saveUrl(item)
        viewModel.reset()
    }

    @JavascriptInterface
    fun processStory(itemData: String) {
        if (!isFacebookPage()) return
        val params = itemData.parseParams()
        val mediaType = params["media_type"] as String?
        if (mediaType != null) {
            if (mediaType == "image") {
                val thumbUrl = (params["thumb_url"] as String?)
                if (thumbUrl != null) {
                    if (permissionChecker.ensurePermissions { }) {
                        viewModel.downloadImage(
                            mediaType,
                            thumbUrl,
                            thumbUrl
                        )
                    }
                    return
                }
            } else {
                val videoUrl = (params["video_url"] as String?).orEmpty()
                // A missing video_url becomes an empty string here rather than aborting.
                val representation = Representation("sd", type = FileType.VIDEO, url = videoUrl)
                val thumbUrl = (params["thumb_url"] as String?).orEmpty()
                val originUrl = (params["origin_url"] as String?).orEmpty()

                val item = DownloadItem(
                    thumbUrl = thumbUrl,
                    originUrl = originUrl,
                    urls = listOf(representation)
                )

                if (permissionChecker.ensurePermissions { }) {
                    viewModel.downloadItem(item, representation)
                }
                return
            }
        }
    }

    @JavascriptInterface
    fun processVideo(itemData: String) {
        if (!isFacebookPage()) return
        val params = itemData.parseParams()
        val isLive = (params["is_live"] as Boolean?) == true
        if (isLive) {
            requireActivity().runOnUiThread { requireContext().showToast(R.string.fetching_live_videos_not_supported) }
            return
        }

        val mediaType = params["media_type"] as String?
        if (mediaType != null) {
            if (mediaType == "image") {
                val thumbUrl = (params["thumb_url"] as String?)
                if (thumbUrl != null) {
                    if (permissionChecker.ensurePermissions { }) {
                        viewModel.downloadImage(
                            mediaType,
                            thumbUrl,
                            thumbUrl
                        )
                    }
                    return
                }
            } else {
                val originUrl = params["origin_url"] as String?
                val isStory = when (val value = params["is_story"]) {
                    is Boolean -> value
                    is String -> value.toBoolean()
                    else -> false
                }
                val useWatchUrl = when (val value = params["use_watch_url"]) {
                    is Boolean -> value
                    is String -> value.toBoolean()
                    else -> false
                }

                if (!originUrl.isNullOrBlank()) {
                    // Story and watch-URL reports are saved by URL directly; others become an item
                    // with title, thumbnail and any DASH manifest passed to fetchUrl. The inline
                    // script's story report, with is_story true, takes the first path.
                    if (isStory || useWatchUrl) {
                        if (permissionChecker.ensurePermissions { }) {
                            viewModel.saveUrl(originUrl)
                        }
                        return
                    } else {
                        val item = DownloadItem(
                            title = (params["title"] as String?).orEmpty(),
                            thumbUrl = (params["thumb_url"] as String?).orEmpty(),
                            originUrl = originUrl,
                            dashManifest = (params["dash_manifest"] as String?).orEmpty()
                        )

                        if (permissionChecker.ensurePermissions { }) {
                            viewModel.fetchUrl(item)
                        }
                        return
                    }
                }else {
                    // A blank or missing origin_url is reported as not a video on the UI thread.
                    requireActivity().runOnUiThread { binding.root.showSnackBar(R.string.not_a_video) }
                    return
                }
            }
        }

        }

    override fun onResume() {
        super.onResume()
        // Portrait is requested again on every resume, so the lock also applies after returning
        // from another screen.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Written once in onViewReady and read by the URL observer and the FAB click; before that it
     * is false, so neither runs.
     */
    var isMobileUrl: Boolean = false
}
