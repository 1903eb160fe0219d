package app.history

/**
 * Applies a status value to a history row using the row's own binding.
 *
 * @property holder row view holder whose status display is updated
 */
class ItemPositionHandler(
    private val holder: HistoryViewHolder
) : (Any?) -> Unit {
    /**
     * Applies the given status to the row.
     *
     * @param p1 status value as a number
     */
    override fun invoke(p1: Any?) {
        // Any Number is accepted and truncated to Int. Null or a non-number throws.
        val status = (p1 as Number).toInt()
        val binding = holder.binding
        return holder.loadDownloadIcon(
            status = status,
            binding
        )
    }

}
