package app.ui.actions

import android.app.Application
import androidx.lifecycle.MutableLiveData
import face.downloader.models.FileItem
import viewmodel.BaseViewModel

class AppViewModel(app: Application) : BaseViewModel(app) {

    /**
     * Both values are built on first access, not when the view model is created. They are one
     * event: the finished download whose dialog MainActivity shows, cleared once shown.
     */
    val lazyLoaded = lazy { MutableLiveData<FileItem?>() }
    val lazyDefault = lazyLoaded
}
