package app.history

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import viewmodel.BaseViewModel
import app.ui.handlers.StorageProvider

class HistoryViewModel(app: Application) : BaseViewModel(app) {
    private val storage by lazy {
        StorageProvider(app)
    }
    /**
     * cachedIn keeps loaded pages in viewModelScope, so the fragment can re-collect without
     * reloading. Each refresh builds a fresh HistoryPagingSource. At most 200 items are held in
     * memory.
     */
    val pagedFiles = Pager(
        config = PagingConfig(
            pageSize = 10,
            enablePlaceholders = false,
            initialLoadSize = 10,
            maxSize = 200
        ),
        pagingSourceFactory = {
            HistoryPagingSource(storage)
        }
    ).flow.cachedIn(viewModelScope)

}
