package app.utils

import android.content.Context
import face.downloader.models.FileItem

/** What Coil loads for an item's picture: its thumbnail URL, or else the file itself. */
fun Context.imageModel(item: FileItem): Any = item.thumbUrl.ifBlank { item.file }
