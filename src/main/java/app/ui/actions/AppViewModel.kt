package app.ui.actions

import android.app.Application
import androidx.lifecycle.MutableLiveData
import face.downloader.models.FileItem
import viewmodel.BaseViewModel

class AppViewModel(app: Application) : BaseViewModel(app) {

    /**
     * Built on first access, not when the view model is created: the finished download whose
     * dialog MainActivity shows, cleared once shown.
     */
    val finishedDownload = lazy { MutableLiveData<FileItem?>() }
}
