/*
 * Backs the history screen: it exposes HistoryRepository rows as a paged flow and deletes chosen
 * items, files first and table rows after.
 */
package app.history

import android.app.Application
import android.net.Uri
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.executors.toHistoryEntity
import viewmodel.BaseViewModel
import data.HistoryRepository
import face.downloader.models.FileItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class HistoryViewModel(app: Application) : BaseViewModel(app) {
    private val storage by lazy {
        HistoryRepository(app)
    }
    /**
     * Pages of 10, at most 200 items kept before old pages are dropped; cachedIn shares loaded
     * pages in the view model's scope.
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

    /** Deletes the rows of [items] and their files; the list refreshes itself from the table. */
    fun deleteSelected(items: List<FileItem>) {
        launch(false) {
            withContext(Dispatchers.IO) {
                // Both the media path and the audio path of each item are removed.
                for (path in items.flatMap { listOf(it.path, it.audioPath) }) {
                    if (path.startsWith("content://")) runCatching { context.contentResolver.delete(Uri.parse(path), null, null) }
                    else File(path).delete()
                }
            }
            storage.delete(items.map { it.toHistoryEntity() })
        }
    }
}
