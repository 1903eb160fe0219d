package app.ui.handlers

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import data.HistoryRepository
import face.downloader.models.DownloadItem
import viewmodel.BaseViewModel

class HomeViewModel(app: Application) : BaseViewModel(app) {
    val repository by lazy { HistoryRepository(app) }
    val preferences: LiveData<Any?> by lazy { MutableLiveData<Any?>() }
    val urlState = MutableLiveData<String?>()
    val url: LiveData<String?> = urlState
    val messageState = MutableLiveData<Any?>()
    val message: LiveData<Any?> = messageState
    val loadingState = MutableLiveData<Boolean?>()
    val loading: LiveData<Boolean?> = loadingState
    var isPendingDownload: Boolean = false
    var pendingItem: DownloadItem? = null
}
