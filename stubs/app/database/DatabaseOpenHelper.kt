// Stand-in for an outside download library that no package registry serves, written from this
// app's callers (AppComponents).
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Opens the downloader's database, whose one table remembers unfinished downloads so that they
 * can be resumed.
 */
class DatabaseOpenHelper(
    context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    // A database file left by an older build may lack the table although its version matches.
    override fun onOpen(db: SQLiteDatabase) {
        if (!db.isReadOnly) db.execSQL(CREATE_TABLE)
    }

    internal companion object {
        const val TABLE = "partial_downloads"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE (" +
            "id INTEGER PRIMARY KEY, url TEXT NOT NULL, path TEXT NOT NULL, " +
            "validator TEXT, total INTEGER NOT NULL DEFAULT 0)"
    }
}
