// Stand-in for an outside download library that no package registry serves, written from this
// app's callers (AppComponents).
package app.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

/**
 * Holds the database a DownloadManager uses to remember unfinished downloads. With no database
 * set, or when SQLite fails, downloads still run but always start from the first byte.
 */
class DatabaseHolder {
    var database: SQLiteDatabase? = null

    /** What is known about an unfinished download: its ETag or Last-Modified, and its size. */
    internal class Partial(val url: String, val path: String, val validator: String?, val total: Long)

    internal fun find(id: Int): Partial? = runCatching {
        database?.query(
            DatabaseOpenHelper.TABLE,
            arrayOf("url", "path", "validator", "total"),
            "id = ?",
            arrayOf(id.toString()),
            null,
            null,
            null
        )?.use { cursor ->
            if (!cursor.moveToFirst()) {
                null
            } else {
                Partial(
                    url = cursor.getString(0),
                    path = cursor.getString(1),
                    validator = if (cursor.isNull(2)) null else cursor.getString(2),
                    total = cursor.getLong(3)
                )
            }
        }
    }.getOrNull()

    internal fun save(id: Int, partial: Partial) {
        runCatching {
            val values = ContentValues().apply {
                put("id", id)
                put("url", partial.url)
                put("path", partial.path)
                put("validator", partial.validator)
                put("total", partial.total)
            }
            database?.insertWithOnConflict(
                DatabaseOpenHelper.TABLE,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )
        }
    }

    internal fun remove(id: Int) {
        runCatching {
            database?.delete(DatabaseOpenHelper.TABLE, "id = ?", arrayOf(id.toString()))
        }
    }
}
