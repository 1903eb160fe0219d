// Stand-in for an outside download library that no package registry serves, written from this
// app's callers (HistoryViewHolder, DownloadTasks).
package app.download

/**
 * State of one download. HistoryViewHolder maps the ordinals: 0 and 1 are "downloading", 2 is
 * "paused", 3 is "completed" and 4 to 6 fall back to the item's stored status, so the order of the
 * constants matters.
 */
enum class DownloadStatus {
    QUEUED,
    RUNNING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    UNKNOWN
}
