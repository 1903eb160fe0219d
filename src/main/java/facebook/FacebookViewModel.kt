package facebook

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.ui.handlers.saveRepresentation
import face.downloader.R
import face.downloader.models.DownloadItem
import face.downloader.models.Representation
import face.downloader.utils.downloader.FileType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.extract.MediaInfoExtractor
import viewmodel.BaseViewModel

/**
 * The Facebook tab's state: the page shown, whether a page script result is awaited, and the
 * item whose qualities the chooser shows.
 */
class FacebookViewModel(app: Application) : BaseViewModel(app) {
    val isLoading = MutableLiveData<Boolean>()
    val currentUrl = MutableLiveData<String?>()
    val pageFetched = MutableLiveData<Boolean>()
    /** An item ready for the quality chooser; cleared once shown. */
    val downloadItemEvent = MutableLiveData<DownloadItem?>()
    /** A page to load in the desktop WebView, whose script then reports its media. */
    val urlEvent = MutableLiveData<String?>()
    var awaitingResult = false
    var pendingItem: DownloadItem? = null

    fun reset() {
        awaitingResult = false
        pendingItem = null
    }

    override fun setLoading(loading: Boolean) = isLoading.postValue(loading)

    fun showItem(item: DownloadItem) = downloadItemEvent.postValue(item)

    /** Resolves the item's qualities from its manifest or its page, then shows them. */
    fun fetchUrl(item: DownloadItem) = launch(true) {
        val resolved = withContext(Dispatchers.IO) { MediaInfoExtractor.resolveDownloadItem(item) }
        if (resolved == null || resolved.urls.isEmpty()) {
            setMessage(context.getString(R.string.not_a_video))
        } else {
            showItem(resolved)
        }
    }

    fun saveUrl(item: DownloadItem) = fetchUrl(item)

    /** Loads the page in the desktop WebView; its script answers through onInsertDownload and onComplete. */
    fun saveUrl(url: String) {
        setLoading(true)
        awaitingResult = true
        urlEvent.postValue(url)
    }

    /** An image is offered in its one best quality. */
    fun downloadImage(mediaType: String, url: String, thumbUrl: String) {
        val best = context.getString(R.string.best_quality)
        showItem(
            DownloadItem(
                thumbUrl = thumbUrl,
                originUrl = url,
                urls = listOf(Representation(best, best, true, FileType.IMAGE, url))
            )
        )
    }

    fun downloadItem(item: DownloadItem, representation: Representation) =
        launch(false) { saveRepresentation(item, representation) }
}
