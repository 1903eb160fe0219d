package support

import android.content.ContentResolver
import android.net.Uri
import java.io.Closeable
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream

/** Opens a plain file path or a content:// URI for writing from its start. */
object ContentStreams {
    fun openOutput(resolver: ContentResolver, path: String): Output {
        val stream = if (path.startsWith(ContentResolver.SCHEME_CONTENT + "://")) {
            resolver.openOutputStream(Uri.parse(path), "wt") ?: throw FileNotFoundException(path)
        } else {
            FileOutputStream(path)
        }
        return Output(stream)
    }

    class Output(private val stream: OutputStream) : Closeable {
        /** Writes the first [count] bytes of [buffer]. */
        fun write(count: Int, buffer: ByteArray) = stream.write(buffer, 0, count)

        override fun close() = stream.close()
    }
}
