package history

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import face.downloader.database.HistoryEntity

/**
 * The history table's DAO. Room generates its implementation (the decompiled one is in this
 * package, outside the build).
 */
@Dao
interface DownloadRepository {
    @Insert
    fun insert(entity: HistoryEntity): Long

    @Insert
    fun insertAll(entities: List<HistoryEntity>)

    @Update
    fun save(entity: HistoryEntity)

    @Delete
    fun deleteSync(entities: List<HistoryEntity>)

    @Query("SELECT COUNT(*) FROM tbl_history WHERE origin_url = :originUrl AND video_quality = :videoQuality")
    fun count(originUrl: String?, videoQuality: String?): Int

    /** The finished downloads (1 downloaded, 3 file gone), whose files StorageWorker checks. */
    @Query("SELECT * FROM tbl_history WHERE is_download_finished IN (1, 3)")
    suspend fun getFinished(): List<HistoryEntity>

    @Query("SELECT * FROM tbl_history ORDER BY create_time DESC")
    fun pagingSource(): PagingSource<Int, HistoryEntity>
}
