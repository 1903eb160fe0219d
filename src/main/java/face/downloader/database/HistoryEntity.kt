/*
 * Room row for one download in tbl_history, keyed by the string historyId. Some property names
 * differ from their columns, for example downloadStatus is stored in is_download_finished and path
 * in local_file_path, so SQL queries must use the column names.
 */
package face.downloader.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every field is a non-null type, so Room creates every column NOT NULL.
 */
@Entity(tableName = "tbl_history")
data class HistoryEntity(
    @PrimaryKey @ColumnInfo(name = "history_id") val historyId: String,
    @ColumnInfo(name = "create_time") val createTime: String,
    @ColumnInfo(name = "is_download_finished") val downloadStatus: Int,
    @ColumnInfo(name = "local_file_path") val path: String,
    @ColumnInfo(name = "media_type") val mediaType: String,
    @ColumnInfo(name = "origin_url") val originUrl: String,
    @ColumnInfo(name = "size") val size: Long,
    @ColumnInfo(name = "downloaded_bytes") val downloadedBytes: Long,
    @ColumnInfo(name = "thumb_url") val thumbUrl: String,
    @ColumnInfo(name = "time") val time: Int,
    @ColumnInfo(name = "title") val title: String,
    @ColumnInfo(name = "video_quality") val videoQuality: String,
    @ColumnInfo(name = "video_url") val videoUrl: String,
    @ColumnInfo(name = "audio_url") val audioUrl: String,
    @ColumnInfo(name = "audio_path") val audioPath: String,
)
