package app.files

import android.content.Context
import android.net.Uri
import face.downloader.models.FileItem
import java.io.File

/** The Uri of an item's file: its content:// path as is, a plain path as a file:// Uri. */
fun Context.getFileUri(item: FileItem): Uri =
    if (item.path.startsWith("content://")) Uri.parse(item.path) else Uri.fromFile(File(item.path))
