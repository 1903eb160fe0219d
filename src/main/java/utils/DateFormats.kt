package utils

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The history's create_time format: sorting the text sorts by time, so ORDER BY create_time DESC
 * lists the newest first.
 */
object DateFormats {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
}
