package ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import face.downloader.models.FileItem
import java.util.Locale

/** View helpers of the history rows. */
val RecyclerView.ViewHolder.context: Context
    get() = itemView.context

/** true hides the view and frees its space. */
fun View.setGone(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

/** true shows the view; false hides it and keeps its space. */
fun View.setInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/** true hides the view and keeps its space; false shows it. */
fun View.setInvisibles(invisible: Boolean) {
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

/** What the row's thumbnail loads: the thumbnail URL, or the file itself when there is none. */
fun getThumbnail(context: Context, item: FileItem): Any = item.thumbUrl.ifBlank { item.path }

/** Seconds as m:ss, or h:mm:ss from an hour up. */
fun Int.toDisplayDuration(): String {
    val hours = this / 3600
    val minutes = this % 3600 / 60
    val seconds = this % 60
    return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
    else String.format(Locale.US, "%d:%02d", minutes, seconds)
}

/** A byte count as B, KB, MB or GB with one decimal. */
fun Long.toHumanReadable(): String {
    if (this < 1024) return "$this B"
    val units = arrayOf("KB", "MB", "GB", "TB")
    var value = this / 1024.0
    var unit = 0
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    return String.format(Locale.US, "%.1f %s", value, units[unit])
}
