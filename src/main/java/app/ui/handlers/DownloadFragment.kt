/*
 * Drives the download tab: a shared or typed URL is cut to its first link with extractUrl,
 * Facebook links navigate to the browse screen, and other links go through fetchUrl, which turns
 * loading on, sets isPendingDownload and posts the URL to urlState. The page script then calls
 * onInsertDownload and onComplete through the MobileInterface bridge. onInsertDownload publishes
 * an image item, stops on a live stream, or stores a pendingItem; onComplete resolves that item on
 * the IO dispatcher and publishes it. Everything these calls share lives in the view model.
 */
package app.ui.handlers

import app.history.FileListAdapter
import helpers.CloseHelper
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.LayoutInflater
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation
import fragments.binding.BindingFragment
import databinding.HomeBinding
import app.actions.DownloadTasks.cancelByTag
import app.ui.click.NativeAdDialog
import face.downloader.R
import face.downloader.models.DownloadItem
import face.downloader.models.Representation
import face.downloader.models.extensions.ContextExtensions.showToast
import face.downloader.ui.home.HomeFragmentDirections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.extract.MediaInfoExtractor
import face.downloader.utils.downloader.FileType
import parsing.parseParams
import app.media.BuildVersion
import app.media.PermissionRequester
import app.media.UrlUtils
import app.media.UrlUtils.isFacebookUrl

class DownloadFragment : BindingFragment<HomeBinding>() {
    override val viewModel: HomeViewModel by viewModels()
    val loadingDialog = lazy(HomeLazyFactory(this, 2))
    val permissionHelper = PermissionRequester(this, HomeStateHandler(this, 6))
    /**
     * Built on first access in onViewReady and cast to FileListAdapter, so a factory result of
     * another type throws ClassCastException there.
     */
    val downloadAdapter = lazy { HomeLazyFactory(this, 3)() as FileListAdapter }
    /**
     * Held on the fragment instance rather than the view, so a recreated view does not process the
     * same shared_url argument again.
     */
    var handledSharedUrl = false
    override fun inflateBinding(inflater: LayoutInflater) =
        HomeBinding.inflate(inflater)

    /**
     * Ad-free users keep the default back behaviour; for everyone else handleBackPress shows
     * NativeAdDialog and returns true, consuming the press.
     */
    override val handlesBackPress: Boolean? get() = !CloseHelper.isAdFree(requireContext())

    override fun observeViewModel() {
        // Observers bind to viewLifecycleOwner, so they detach when the view is destroyed and are
        // added again for each new view.
        super.observeViewModel()
        viewModel.interstitialEvent.observe(viewLifecycleOwner, ObserverAdapter(0, HomeStateHandler(this, 4)))
        viewModel.downloadItem.observe(viewLifecycleOwner, ObserverAdapter(0, HomeStateHandler(this, 2)))
        viewModel.url.observe(viewLifecycleOwner, ObserverAdapter(0, HomeStateHandler(this, 3)))
        viewModel.loading.observe(viewLifecycleOwner, ObserverAdapter(0, HomeStateHandler(this, 1)))
        viewModel.fileItems.observe(viewLifecycleOwner, ObserverAdapter(0, HomeStateHandler(this, 5)))
    }

    override fun handleBackPress(): Boolean {
        NativeAdDialog(requireActivity()).show()
        return true
    }

    override fun onViewReady() {
        cancelByTag(requireContext(), "download")
        binding.button.setOnClickListener(PasteClickListener(this, 1))
        binding.pasteButton.setOnClickListener(PasteClickListener(this, 0))
        binding.recycler.adapter = downloadAdapter.value
        binding.webView.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            // isAlgorithmicDarkeningAllowed exists only from API 33 (TIRAMISU), so older devices
            // skip it.
            if (BuildVersion.isAtLeast(Build.VERSION_CODES.TIRAMISU)) {
                isAlgorithmicDarkeningAllowed = false
            }
            userAgentString = "Mozilla/5.0 (Linux; Android 5.1; T03 Build/LMY47D; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/95.0.4638.74 Mobile Safari/537.36 EdgW/1.0;ar"
        }
        // Methods marked @JavascriptInterface become callable from page scripts as
        // MobileInterface; WebView calls them on its own background thread, so urlState is updated
        // there with postValue.
        binding.webView.addJavascriptInterface(this, "MobileInterface")
        binding.webView.webViewClient = PageScriptWebViewClient(this, 0)
        CookieManager.getInstance().setAcceptCookie(true)

        if (!handledSharedUrl) {
            val sharedUrl = arguments?.getString("shared_url")
            if (!sharedUrl.isNullOrBlank()) {
                handledSharedUrl = true
                // extractUrl yields an empty string when the text holds no link, and that empty
                // string is what isValidUrl then checks.
                val cleanedUrl = extractUrl(sharedUrl)
                if (!UrlUtils.isValidUrl(cleanedUrl)) {
                    requireContext().showToast(R.string.invalid_download_url)
                } else if (cleanedUrl.isFacebookUrl()) {
                    binding.urlInput.setText(cleanedUrl)
                    val action = HomeFragmentDirections.browseFacebook(cleanedUrl)
                    try {
                        // NavController throws IllegalArgumentException when the current
                        // destination cannot resolve the action; the fragment then simply stays
                        // where it is.
                        Navigation.findNavController(requireView()).navigate(action.actionId, action.arguments)
                    } catch (e: IllegalArgumentException) {
                        // a failed navigation is ignored
                    }
                } else {
                    binding.urlInput.setText(cleanedUrl)
                    fetchUrl(cleanedUrl)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        requireActivity().requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    @JavascriptInterface
    fun onInsertDownload(itemData: String) {
        // Reports are dropped without a current url or once isPendingDownload is false, so only
        // the first report after fetchUrl builds an item.
        val url = viewModel.url.value ?: return
        if (!viewModel.isPendingDownload) return
        // Values are cast to String? or Boolean?; a parameter parsed as another type throws
        // ClassCastException on the bridge thread.
        val event = itemData.parseParams()
        // The page script reports 'image' when it finds no og:video tag; a non-blank thumb_url
        // then becomes a single-Representation item published at once, without MediaInfoExtractor.
        if (event["media_type"] as String? == "image") {
            val imageUrl = event["thumb_url"] as String?
            if (!imageUrl.isNullOrBlank()) {
                val imageItem = DownloadItem(
                    title = "",
                    thumbUrl = imageUrl,
                    originUrl = url,
                    urls = listOf(Representation(getString(R.string.image), getString(R.string.image), true, FileType.IMAGE, imageUrl))
                )
                viewModel.urlState.postValue(null)
                viewModel.pendingItem = null
                viewModel.isPendingDownload = false
                viewModel.setLoading(false)
                viewModel.setDownloadItem(imageItem)
                return
            }
        }

        // A live stream ends the wait with a toast and publishes no item.
        if (event["is_live"] as Boolean? == true) {
            requireContext().showToast(R.string.is_likely_live)
            viewModel.urlState.postValue(null)
            viewModel.pendingItem = null
            viewModel.isPendingDownload = false
            viewModel.setLoading(false)
            return
        }

        val originUrl = event["origin_url"] as String?
        if (originUrl.isNullOrBlank()) {
            val item = DownloadItem(originUrl = url)
            if (viewModel.isPendingDownload) {
                viewModel.isPendingDownload = false
                viewModel.pendingItem = item
            }
        } else {
            val item = DownloadItem(
                title = (event["title"] as String?).orEmpty(),
                thumbUrl = (event["thumb_url"] as String?).orEmpty(),
                originUrl = originUrl,
                dashManifest = (event["dash_manifest"] as String?).orEmpty()
            )
            if (viewModel.isPendingDownload) {
                viewModel.isPendingDownload = false
                viewModel.pendingItem = item
            }
        }
    }

    @JavascriptInterface
    fun onComplete() {
        val url = viewModel.url.value ?: return
        // Without a stored pendingItem, the current url alone is resolved.
        val pendingItem = viewModel.pendingItem ?: DownloadItem(originUrl = url)
        // Only extraction runs on Dispatchers.IO; afterwards loading is cleared and a non-null
        // item is published, while a null result just ends loading.
        viewModel.launch(false) {
            val item = withContext(Dispatchers.IO) { MediaInfoExtractor.resolveDownloadItem(pendingItem) }
            viewModel.setLoading(false)
            if (item != null) viewModel.setDownloadItem(item)
        }
        // This reset runs right after launching, before extraction finishes, so later reports for
        // the same load are ignored.
        viewModel.urlState.postValue(null)
        viewModel.pendingItem = null
        viewModel.isPendingDownload = false
    }

    fun fetchUrl(url: String) {
        // stops here until the permission request succeeds
        if (!permissionHelper.ensurePermissions { HomeLazyFactory(this, 0)() }) return
        // isPendingDownload must be true before the page script reports, otherwise
        // onInsertDownload discards the report.
        viewModel.launch(false) {
            viewModel.setLoading(true)
            viewModel.isPendingDownload = true
            viewModel.urlState.postValue(url)
        }
    }

    fun onSubmitUrl() {
        val url = extractUrl(binding.urlInput.text.toString())
        if (url.isBlank()) {
            requireContext().showToast(R.string.enter_download_url)
            return
        }
        if (!UrlUtils.isValidUrl(url)) {
            requireContext().showToast(R.string.invalid_download_url)
            return
        }
        if (url.isFacebookUrl()) {
            val action = HomeFragmentDirections.browseFacebook(url)
            try {
                Navigation.findNavController(requireView()).navigate(action.actionId, action.arguments)
            } catch (e: IllegalArgumentException) {
                // a failed navigation is ignored
            }
        } else {
            fetchUrl(url)
        }
    }

    companion object {
        fun toFacebookWatchUrl(url: String): String {
            val regex = Regex("(?:watch/\\?v=|%3Fv%3D)([0-9]+)")
            val matchResult = regex.find(url)
            return matchResult?.let {
                val videoId = it.groupValues[1]
                "https://m.facebook.com/watch?v=$videoId"
            } ?: url
        }

        fun extractUrl(input: String): String {
            val urlRegex = Regex("""https?://[^\s/$.?#].[^\s]*""")
            val match = urlRegex.find(input)
            return match?.value ?: ""
        }
    }
}
