package utils

import android.content.Context
import android.net.Uri
import java.io.File

/** Size in bytes of a downloaded file, a plain path or a content:// URI; 0 when it can't be read. */
fun getFileSize(context: Context, path: String): Long = runCatching {
    if (path.startsWith("content://")) {
        context.contentResolver.openFileDescriptor(Uri.parse(path), "r")?.use { it.statSize } ?: 0L
    } else {
        File(path).length()
    }
}.getOrDefault(0L)
