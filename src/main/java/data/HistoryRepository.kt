package data

import android.content.Context
import androidx.paging.PagingSource
import face.downloader.database.AppDatabase
import face.downloader.database.HistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The history table as the Download and History tabs use it. */
class HistoryRepository(context: Context) {
    private val dao = AppDatabase.getDatabase(context).historyDao()

    /** Whether the page at [originUrl] was already saved in [quality]. */
    suspend fun exists(originUrl: String, quality: String): Boolean =
        withContext(Dispatchers.IO) { dao.count(originUrl, quality) > 0 }

    /** The new row's id. */
    suspend fun insert(entity: HistoryEntity): Long = withContext(Dispatchers.IO) { dao.insert(entity) }

    suspend fun delete(entities: List<HistoryEntity>) = withContext(Dispatchers.IO) { dao.deleteSync(entities) }

    /** Newest first. */
    fun pagingSource(): PagingSource<Int, HistoryEntity> = dao.pagingSource()
}
