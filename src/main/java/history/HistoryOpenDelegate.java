/*
 * Room open delegate for the database that holds tbl_history. Method a passes the CREATE
 * statements for the table and for room_master_table to SQLite.a, and records the identity hash.
 * Method b passes a DROP of the table, method d hands the connection to the database's r, and
 * method f passes it to DBUtil.a. Method g builds the expected TableInfo for tbl_history and
 * compares it with the one TableInfo.Companion.a returns. That comparison ties the column set in g
 * to the CREATE statement in a.
 */
package history;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import face.downloader.database.AppDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class HistoryOpenDelegate extends RoomOpenDelegate {
    public final AppDatabase_Impl database;

    public HistoryOpenDelegate(AppDatabase_Impl database) {
        this.database = database;
        // The first hash given to super is the same string written into room_master_table in a, so
        // a change to one needs the same change to the other.
        super(4, "82d84ab91a5055a503aeb10ce5c1af22", "596743741373ab63212a650b757544fa");
    }

    @Override // androidx.room.RoomOpenDelegate
    public final void a(SQLiteConnection connection) {
        SQLite.a(connection, "CREATE TABLE IF NOT EXISTS `tbl_history` (`history_id` TEXT NOT NULL, `create_time` TEXT NOT NULL, `is_download_finished` INTEGER NOT NULL, `local_file_path` TEXT NOT NULL, `media_type` TEXT NOT NULL, `origin_url` TEXT NOT NULL, `size` INTEGER NOT NULL, `downloaded_bytes` INTEGER NOT NULL, `thumb_url` TEXT NOT NULL, `time` INTEGER NOT NULL, `title` TEXT NOT NULL, `video_quality` TEXT NOT NULL, `video_url` TEXT NOT NULL, `audio_url` TEXT NOT NULL, `audio_path` TEXT NOT NULL, PRIMARY KEY(`history_id`))");
        SQLite.a(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42, so running a again overwrites the
        // stored hash instead of adding a row.
        SQLite.a(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '82d84ab91a5055a503aeb10ce5c1af22')");
    }

    @Override // androidx.room.RoomOpenDelegate
    public final void b(SQLiteConnection connection) {
        // Only tbl_history is dropped here; room_master_table is not.
        SQLite.a(connection, "DROP TABLE IF EXISTS `tbl_history`");
    }

    @Override // androidx.room.RoomOpenDelegate
    public final void c(SQLiteConnection connection) {
    }

    @Override // androidx.room.RoomOpenDelegate
    public final void d(SQLiteConnection connection) {
        this.database.r(connection);
    }

    @Override // androidx.room.RoomOpenDelegate
    public final void e(SQLiteConnection connection) {
    }

    @Override // androidx.room.RoomOpenDelegate
    public final void f(SQLiteConnection connection) {
        DBUtil.a(connection);
    }

    @Override // androidx.room.RoomOpenDelegate
    public final RoomOpenDelegate.ValidationResult g(SQLiteConnection connection) {
        HashMap columns = new HashMap(15);
        // history_id is the only column whose first argument is 1, and it is the column the CREATE
        // statement declares as PRIMARY KEY. Every other column has 0. Each column has true,
        // matching NOT NULL on every column in the CREATE statement.
        columns.put("history_id", new TableInfo.Column(1, "history_id", "TEXT", null, true, 1));
        columns.put("create_time", new TableInfo.Column(0, "create_time", "TEXT", null, true, 1));
        columns.put("is_download_finished", new TableInfo.Column(0, "is_download_finished", "INTEGER", null, true, 1));
        columns.put("local_file_path", new TableInfo.Column(0, "local_file_path", "TEXT", null, true, 1));
        columns.put("media_type", new TableInfo.Column(0, "media_type", "TEXT", null, true, 1));
        columns.put("origin_url", new TableInfo.Column(0, "origin_url", "TEXT", null, true, 1));
        columns.put("size", new TableInfo.Column(0, "size", "INTEGER", null, true, 1));
        columns.put("downloaded_bytes", new TableInfo.Column(0, "downloaded_bytes", "INTEGER", null, true, 1));
        columns.put("thumb_url", new TableInfo.Column(0, "thumb_url", "TEXT", null, true, 1));
        columns.put("time", new TableInfo.Column(0, "time", "INTEGER", null, true, 1));
        columns.put("title", new TableInfo.Column(0, "title", "TEXT", null, true, 1));
        columns.put("video_quality", new TableInfo.Column(0, "video_quality", "TEXT", null, true, 1));
        columns.put("video_url", new TableInfo.Column(0, "video_url", "TEXT", null, true, 1));
        columns.put("audio_url", new TableInfo.Column(0, "audio_url", "TEXT", null, true, 1));
        columns.put("audio_path", new TableInfo.Column(0, "audio_path", "TEXT", null, true, 1));
        HashSet foreignKeys = new HashSet(0);
        HashSet indices = new HashSet(0);
        TableInfo expected = new TableInfo("tbl_history", columns, foreignKeys, indices);
        TableInfo.Companion companion = TableInfo.Companion;
        TableInfo found = companion.a(connection, "tbl_history");
        // Any difference between the two TableInfo objects, such as a column type or the missing
        // or extra column, returns false with both descriptions in the message. Only an exact
        // match returns true with a null message.
        if (!expected.equals(found)) {
            return new RoomOpenDelegate.ValidationResult(false, "tbl_history(face.downloader.database.HistoryEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
    }
}
