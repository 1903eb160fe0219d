package viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Base of the app's view models: the application context, a one-shot message the hosting
 * fragment shows, and a coroutine launcher.
 */
open class BaseViewModel(app: Application) : AndroidViewModel(app) {
    val context: Context get() = getApplication()

    val message = MutableLiveData<String?>()

    fun setMessage(text: String?) = message.postValue(text)

    open fun setLoading(loading: Boolean) = Unit

    fun launch(showLoading: Boolean, block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch {
        if (showLoading) setLoading(true)
        try {
            block()
        } finally {
            if (showLoading) setLoading(false)
        }
    }
}
