package face.downloader.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * historyId is the primary key, so no two rows share an id. downloadedBytes and size are both in
 * bytes.
 */
@Entity()
data class HistoryEntity(
    @PrimaryKey @ColumnInfo val historyId: String,
    @ColumnInfo val createTime: String,
    @ColumnInfo val downloadStatus: Int,
    @ColumnInfo val path: String,
    @ColumnInfo val mediaType: String,
    @ColumnInfo val originUrl: String,
    @ColumnInfo val size: Long,
    @ColumnInfo val downloadedBytes: Long,
    @ColumnInfo val thumbUrl: String,
    @ColumnInfo val time: Int,
    @ColumnInfo val title: String,
    @ColumnInfo val videoQuality: String,
    @ColumnInfo val videoUrl: String,
    @ColumnInfo val audioUrl: String,
    @ColumnInfo val audioPath: String,
)
