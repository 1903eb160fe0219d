// Stand-in for an outside download library that no package registry serves, written from this
// app's callers (AppComponents).
package app.config

/** Settings of a DownloadManager; AppComponents uses the defaults. */
class DownloaderConfig(
    val connectTimeoutMillis: Long = 20_000,
    val readTimeoutMillis: Long = 20_000,
    /** How many downloads transfer at once; the others wait in priority order. */
    val parallelDownloads: Int = 3
)
