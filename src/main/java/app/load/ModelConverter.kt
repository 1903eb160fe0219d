/*
 * Converts an input model into another form, picking the conversion by the integer kind fixed at
 * construction. Byte arrays become wrapped ByteBuffers, file-style Uris become Files, and HttpUrls
 * become strings. Resource ids and name-based android.resource Uris become id-based
 * android.resource Uris, and any other kind parses a String. Each branch casts data without
 * checking, so the caller must pass the type that matches kind. A null result means the input
 * cannot be converted.
 */
package app.load

import android.content.ContentResolver
import android.content.res.Resources
import android.net.Uri
import image.ImageLoaderContext
import java.io.File
import java.nio.ByteBuffer
import okhttp3.HttpUrl
import util.UriChecks

class ModelConverter(
    val kind: Int,
) {
    fun convert(data: Any, loaderContext: ImageLoaderContext): Any? {
        return when (kind) {
            0 -> ByteBuffer.wrap(data as ByteArray)
            1 -> run {
                val uri = data as Uri
                when {
                    // This check comes first, so an excluded Uri yields null even when its path
                    // would otherwise map to a File.
                    UriChecks.isExcluded(uri) -> null

                    else ->
                        when (uri.scheme) {
                            // A null scheme counts as a bare path: /sdcard/a.jpg passes, while a
                            // relative path, or "/" with no segments, yields null.
                            ContentResolver.SCHEME_FILE, null ->
                                if (uri.path.orEmpty().startsWith('/') && uri.pathSegments.firstOrNull() != null) {
                                    when (uri.scheme) {
                                        // A file Uri keeps only its path part; a schemeless Uri is
                                        // turned back into its full string.
                                        ContentResolver.SCHEME_FILE -> uri.path?.let(::File)
                                        else -> File(uri.toString())
                                    }
                                } else {
                                    null
                                }

                            else -> null
                        }
                }
            }

            2 -> (data as HttpUrl).toString()
            3 -> {
                val context = loaderContext.context
                val resId = (data as Number).toInt()
                try {
                    // Looking up the entry name confirms the id exists; an unknown id throws
                    // NotFoundException, which becomes null.
                    if (context.resources.getResourceEntryName(resId) == null) {
                        return null
                    }
                } catch (e: Resources.NotFoundException) {
                    return null
                }
                Uri.parse(
                    buildString {
                        append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                        append("://")
                        append(context.packageName)
                        append("/")
                        append(resId)
                    },
                )
            }

            4 -> run {
                val uri = data as Uri
                if (uri.scheme != ContentResolver.SCHEME_ANDROID_RESOURCE || uri.authority.isNullOrBlank() || uri.pathSegments.size != 2) {
                    return null
                }
                val authority = uri.authority.orEmpty()
                val res = loaderContext.context.packageManager.getResourcesForApplication(authority)
                val type = uri.pathSegments[0]
                val entry = uri.pathSegments[1]
                val resId = res.getIdentifier(entry, type, authority)
                // An unknown type or entry makes getIdentifier return 0, which raises
                // IllegalStateException here instead of returning null.
                check(resId != 0) { "Invalid android.resource URI: $uri" }
                Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://$authority/$resId")
            }

            else -> Uri.parse(data as String)
        }
    }
}
