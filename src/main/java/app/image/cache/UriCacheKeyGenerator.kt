/*
 * Builds image cache keys from Uris, splitting android.resource keys by night mode.
 */
package app.image.cache

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri
import app.image.request.ImageLoaderContext

class UriCacheKeyGenerator : CacheKeyGenerator {
    override fun generateKey(key: Any, loaderContext: ImageLoaderContext): String {
        key as Uri
        if (key.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            val string = key.toString()
            // Masking keeps only the night bits, so day and night loads of the same resource get
            // different suffixes and separate cache entries.
            val uiMode = (loaderContext.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
            return "$string-$uiMode"
        }
        return key.toString()
    }
}
