package history

import android.content.Context
import app.executors.toHistoryEntity
import face.downloader.database.AppDatabase
import face.downloader.models.FileItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Writes a download's outcome (status, bytes, size, path) to its history row. */
suspend fun updateHistory(context: Context, item: FileItem) = withContext(Dispatchers.IO) {
    AppDatabase.getDatabase(context).historyDao().save(item.toHistoryEntity())
}
