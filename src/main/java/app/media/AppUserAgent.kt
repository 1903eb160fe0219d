package app.media

/** The browser user agent sent with download requests. */
object AppUserAgent {
    const val INSTANCE =
        "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36"
}
