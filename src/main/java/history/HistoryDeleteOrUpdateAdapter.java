/*
 * Room adapter for tbl_history that serves two statements from one class, chosen by mode. Method b
 * returns the SQL, and method a binds one HistoryEntity to its numbered placeholders. For a
 * delete, only the history id is bound. For an update, all fifteen columns are bound, then the id
 * again for the WHERE clause. The positions in a must match the placeholder order in b.
 */
package history;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

import face.downloader.database.HistoryEntity;

public final class HistoryDeleteOrUpdateAdapter extends EntityDeleteOrUpdateAdapter {

    // 0 deletes by history id, any other value updates every column
    public final int mode;

    public HistoryDeleteOrUpdateAdapter(int mode) {
        this.mode = mode;
    }

    @Override // androidx.room.EntityDeleteOrUpdateAdapter
    public final void a(SQLiteStatement statement, Object obj) {
        // The mode read here must match the one b reads, or the bound parameters would not line up
        // with the SQL's placeholders.
        switch (this.mode) {
            case 0:
                HistoryEntity entity = (HistoryEntity) obj;
                // Each nullable getter is checked first: a null value takes d with only the index,
                // and any other value is passed to r with the index.
                if (entity.getHistoryId() == null) {
                    statement.d(1);
                } else {
                    statement.r(1, entity.getHistoryId());
                }
                break;
            default:
                HistoryEntity updatedEntity = (HistoryEntity) obj;
                if (updatedEntity.getHistoryId() == null) {
                    statement.d(1);
                } else {
                    statement.r(1, updatedEntity.getHistoryId());
                }
                if (updatedEntity.getCreateTime() == null) {
                    statement.d(2);
                } else {
                    statement.r(2, updatedEntity.getCreateTime());
                }
                // Download status, size, downloaded bytes and time skip the null check and always
                // go through b at 3, 7, 8 and 10.
                statement.b(3, updatedEntity.getDownloadStatus());
                if (updatedEntity.getPath() == null) {
                    statement.d(4);
                } else {
                    statement.r(4, updatedEntity.getPath());
                }
                if (updatedEntity.getMediaType() == null) {
                    statement.d(5);
                } else {
                    statement.r(5, updatedEntity.getMediaType());
                }
                if (updatedEntity.getOriginUrl() == null) {
                    statement.d(6);
                } else {
                    statement.r(6, updatedEntity.getOriginUrl());
                }
                statement.b(7, updatedEntity.getSize());
                statement.b(8, updatedEntity.getDownloadedBytes());
                if (updatedEntity.getThumbUrl() == null) {
                    statement.d(9);
                } else {
                    statement.r(9, updatedEntity.getThumbUrl());
                }
                statement.b(10, updatedEntity.getTime());
                if (updatedEntity.getTitle() == null) {
                    statement.d(11);
                } else {
                    statement.r(11, updatedEntity.getTitle());
                }
                if (updatedEntity.getVideoQuality() == null) {
                    statement.d(12);
                } else {
                    statement.r(12, updatedEntity.getVideoQuality());
                }
                if (updatedEntity.getVideoUrl() == null) {
                    statement.d(13);
                } else {
                    statement.r(13, updatedEntity.getVideoUrl());
                }
                if (updatedEntity.getAudioUrl() == null) {
                    statement.d(14);
                } else {
                    statement.r(14, updatedEntity.getAudioUrl());
                }
                if (updatedEntity.getAudioPath() == null) {
                    statement.d(15);
                } else {
                    statement.r(15, updatedEntity.getAudioPath());
                }
                // Index 16 is the WHERE placeholder, so the history id is bound twice, at 1 and
                // 16. For example, an entity with id "x" yields SET history_id = "x" ... WHERE
                // history_id = "x", and the row keeps its key while the other fourteen columns are
                // overwritten.
                if (updatedEntity.getHistoryId() == null) {
                    statement.d(16);
                    return;
                } else {
                    statement.r(16, updatedEntity.getHistoryId());
                    return;
                }
        }
    }

    @Override // androidx.room.EntityDeleteOrUpdateAdapter
    public final String b() {
        switch (this.mode) {
            case 0:
                // Delete has one placeholder, so only index 1 is bound in a.
                return "DELETE FROM `tbl_history` WHERE `history_id` = ?";
            default:
                // Fifteen SET placeholders in table column order plus one for WHERE make sixteen.
                // A column added here needs a matching bind and a renumbered WHERE index in a.
                return "UPDATE OR ABORT `tbl_history` SET `history_id` = ?,`create_time` = ?,`is_download_finished` = ?,`local_file_path` = ?,`media_type` = ?,`origin_url` = ?,`size` = ?,`downloaded_bytes` = ?,`thumb_url` = ?,`time` = ?,`title` = ?,`video_quality` = ?,`video_url` = ?,`audio_url` = ?,`audio_path` = ? WHERE `history_id` = ?";
        }
    }
}
