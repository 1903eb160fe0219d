/*
 * Room insert adapter for tbl_history. Method b supplies an INSERT with fifteen placeholders, and
 * method a binds one HistoryEntity to them in the same column order. Positions 1 to 15 follow the
 * column list in b one to one.
 */
package history;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import face.downloader.database.HistoryEntity;

public final class HistoryInsertAdapter extends EntityInsertAdapter {
    @Override // androidx.room.EntityInsertAdapter
    public final void a(SQLiteStatement statement, Object obj) {
        HistoryEntity entity = (HistoryEntity) obj;
        // Nullable fields take d with only the index when null, and r with the value otherwise.
        // This pattern repeats for every text column.
        if (entity.getHistoryId() == null) {
            statement.d(1);
        } else {
            statement.r(1, entity.getHistoryId());
        }
        if (entity.getCreateTime() == null) {
            statement.d(2);
        } else {
            statement.r(2, entity.getCreateTime());
        }
        // Status, size, downloaded bytes and time are bound through b at 3, 7, 8 and 10 without a
        // null check.
        statement.b(3, entity.getDownloadStatus());
        if (entity.getPath() == null) {
            statement.d(4);
        } else {
            statement.r(4, entity.getPath());
        }
        if (entity.getMediaType() == null) {
            statement.d(5);
        } else {
            statement.r(5, entity.getMediaType());
        }
        if (entity.getOriginUrl() == null) {
            statement.d(6);
        } else {
            statement.r(6, entity.getOriginUrl());
        }
        statement.b(7, entity.getSize());
        statement.b(8, entity.getDownloadedBytes());
        if (entity.getThumbUrl() == null) {
            statement.d(9);
        } else {
            statement.r(9, entity.getThumbUrl());
        }
        statement.b(10, entity.getTime());
        if (entity.getTitle() == null) {
            statement.d(11);
        } else {
            statement.r(11, entity.getTitle());
        }
        if (entity.getVideoQuality() == null) {
            statement.d(12);
        } else {
            statement.r(12, entity.getVideoQuality());
        }
        if (entity.getVideoUrl() == null) {
            statement.d(13);
        } else {
            statement.r(13, entity.getVideoUrl());
        }
        if (entity.getAudioUrl() == null) {
            statement.d(14);
        } else {
            statement.r(14, entity.getAudioUrl());
        }
        if (entity.getAudioPath() == null) {
            statement.d(15);
        } else {
            statement.r(15, entity.getAudioPath());
        }
    }

    @Override // androidx.room.EntityInsertAdapter
    public final String b() {
        // The column list order here fixes the bind indexes in a. Reordering or adding a column
        // means renumbering every later bind, and the CREATE statement and validation map in
        // HistoryOpenDelegate need the same change.
        return "INSERT OR ABORT INTO `tbl_history` (`history_id`,`create_time`,`is_download_finished`,`local_file_path`,`media_type`,`origin_url`,`size`,`downloaded_bytes`,`thumb_url`,`time`,`title`,`video_quality`,`video_url`,`audio_url`,`audio_path`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
