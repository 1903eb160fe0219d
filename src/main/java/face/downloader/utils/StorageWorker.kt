/*
 * A background job that prunes download history: it loads finished entries, tests each stored path
 * with FileExistenceChecker, and deletes the ones not reported as existing.
 */
package face.downloader.utils

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import face.downloader.database.AppDatabase
import face.downloader.database.HistoryEntity
import storage.FileExistenceChecker

class StorageWorker(
    private val appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override suspend fun doWork(): Result {
        val historyDao = AppDatabase.getDatabase(appContext).historyDao()
        // Only entries returned by getFinished are checked.
        val historyList = historyDao.getFinished()
        // Entries whose file is missing or can't be checked are removed
        val deleteList = historyList.filter {
            val exists = try {
                // A new checker is created for every entry.
                FileExistenceChecker(appContext).exists(it.path)
            } catch (e: Exception) {
                false
            }
            !exists
        }.map(HistoryEntity::copy)
        // This runs even on an empty list. Exceptions from the queries are not caught, and a pass
        // that completes always reports success.
        historyDao.deleteSync(deleteList)
        return Result.success()
    }
}
