package utils

import android.content.Context
import android.net.Uri
import app.executors.toHistoryEntity
import face.downloader.database.AppDatabase
import face.downloader.models.FileItem
import java.io.File

/** Deletes the item's file (a path or a content:// URI) and its history row. Not on the main thread. */
fun Context.deleteItem(item: FileItem) {
    if (item.path.startsWith("content://")) {
        contentResolver.delete(Uri.parse(item.path), null, null)
    } else {
        File(item.path).delete()
    }
    AppDatabase.getInstance(this).historyDao().deleteSync(listOf(item.toHistoryEntity()))
}
