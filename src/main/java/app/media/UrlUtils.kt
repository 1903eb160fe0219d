/*
 * Runs case-insensitive substring checks to classify page URLs, and validates web URLs with
 * Android's Patterns.WEB_URL.
 */
package app.media

import android.util.Patterns

object UrlUtils {

    val hosts = listOf("facebook", "fb")
    val storiesPath = listOf("stories")
    val storiesViewTrayPath = listOf("stories/view_tray")
    val storiesTrayPath = listOf("stories/tray")
    val photoPaths = listOf("/photo", "/photos/", "fbid=", "/share/p/")
    val mobileUrlPatterns = listOf("m.facebook.com", "mbasic.facebook.com")

    /**
     * An empty list gives false.
     */
    fun String.containsAnyIgnoreCase(list: List<String>): Boolean {
        return list.isEmpty().not() && list.any { this.contains(it, ignoreCase = true) }
    }

    fun isValidUrl(url: String): Boolean = Patterns.WEB_URL.matcher(url).matches()

    /**
     * A null URL gives false.
     */
    fun matchesAny(url: String?, patterns: List<String>): Boolean = url != null && url.containsAnyIgnoreCase(patterns)

    /**
     * Requires a full web-URL match and also "facebook" or "fb" anywhere in the text.
     */
    fun String.isFacebookUrl(): Boolean {
        return Patterns.WEB_URL.matcher(this).matches() && containsAnyIgnoreCase(hosts)
    }


}
