package utils

/** Count and percent formatting for download progress. */
object CountFormatter {
    /** [done] as a whole percent of [total]; 0 while the total is unknown. */
    fun percent(done: Long, total: Long): Int = if (total > 0) (done * 100 / total).toInt() else 0
}
