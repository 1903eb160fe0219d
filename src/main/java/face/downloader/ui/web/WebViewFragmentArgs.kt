/*
 * Rebuilds the web fragment's arguments from a navigation Bundle by reading the optional "url" and
 * "title" keys.
 */
package face.downloader.ui.web

import android.os.Bundle
import androidx.navigation.NavArgs

data class WebViewFragmentArgs(
    val url: String?,
    val title: String?
) : NavArgs {
    @Suppress("DEPRECATION")
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebViewFragmentArgs {
            bundle.classLoader = WebViewFragmentArgs::class.java.classLoader
            val url: String? = if (bundle.containsKey("url")) {
                bundle.getString("url")
            } else {
                null
            }
            // A missing title becomes an empty string but a missing url stays null, so the toolbar
            // title is cleared and nothing loads.
            val title: String? = if (bundle.containsKey("title")) {
                bundle.getString("title")
            } else {
                ""
            }
            return WebViewFragmentArgs(url, title)
        }
    }
}
