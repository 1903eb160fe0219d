package storage

import android.content.Context
import android.net.Uri
import java.io.File

/** Tells whether a downloaded item's file is still there: a plain path or a content:// URI. */
class FileExistenceChecker(private val context: Context) {
    fun exists(path: String): Boolean {
        if (!path.startsWith("content://")) return File(path).exists()
        return context.contentResolver.query(Uri.parse(path), null, null, null, null)?.use { it.moveToFirst() } ?: false
    }
}
