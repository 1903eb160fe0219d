/*
 * Holds the home screen's observable state (URL, chosen download item, loading flag and
 * interstitial trigger), each as a MutableLiveData with a read-only LiveData view of the same
 * object, plus a pending-download flag and item that observers cannot watch.
 */
package app.ui.handlers

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import data.HistoryRepository
import face.downloader.models.DownloadItem
import viewmodel.BaseViewModel

class HomeViewModel(app: Application) : BaseViewModel(app) {
    val repository by lazy { HistoryRepository(app) }
    val fileItems: LiveData<Any?> by lazy { MutableLiveData<Any?>() }
    val urlState = MutableLiveData<String?>()
    val url: LiveData<String?> = urlState
    val downloadItemState = MutableLiveData<DownloadItem?>()
    val downloadItem: LiveData<DownloadItem?> = downloadItemState
    val loadingState = MutableLiveData<Boolean?>()
    val loading: LiveData<Boolean?> = loadingState
    val interstitialEvent = MutableLiveData<Boolean?>()
    var isPendingDownload: Boolean = false
    var pendingItem: DownloadItem? = null

    /**
     * Uses postValue, so any thread may call it; observers get the value later on the main thread,
     * and a newer post before delivery replaces it.
     */
    override fun setLoading(loading: Boolean) = loadingState.postValue(loading)

    /**
     * Sets the value at once, so it must run on the main thread.
     */
    fun setShowLoadingIndicator(loading: Boolean?) {
        loadingState.value = loading
    }

    fun setDownloadItem(item: DownloadItem?) = downloadItemState.postValue(item)

    fun setInterstitialEvent(value: Boolean?) = interstitialEvent.postValue(value)
}
