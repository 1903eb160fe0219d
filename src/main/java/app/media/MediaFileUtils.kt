package app.media

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.BaseColumns
import android.provider.MediaStore
import androidx.core.net.toUri
import downloads.DownloadUtils
import face.downloader.utils.downloader.FileType
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import storage.MediaDirectories
import support.ContentStreams

object MediaFileUtils {

    /**
     * Locale.ENGLISH keeps the digits ASCII on any device locale; the pattern yields 15
     * characters, all digits except one underscore.
     */
    val TIMESTAMP_FORMAT = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH)

    /**
     * Copies [oldFile] to [newFile].
     * Handles content:// URIs, file:// URIs, and plain file paths; a failure while copying is thrown.
     */
    @Throws(FileNotFoundException::class)
    fun copyFile(context: Context, oldFile: String, newFile: String) {
        // Missing parent folders are created first so that a plain output path can be opened;
        // mkdirs also returns false when the folders already exist.
        val targetFile = File(newFile)
        val parent = targetFile.parentFile
        parent?.mkdirs()

        val resolver = context.contentResolver
        val source: InputStream? = if (DownloadUtils.isUri(oldFile)) {
            val fromUri = Uri.parse(oldFile)
            when (fromUri.scheme) {
                ContentResolver.SCHEME_CONTENT ->
                    resolver.openInputStream(fromUri)
                ContentResolver.SCHEME_FILE -> {
                    val fromPath = fromUri.path ?: fromUri.toString()
                    val fromFile = File(fromPath)
                    if (fromFile.exists() && fromFile.canWrite()) {
                        FileInputStream(fromFile)
                    } else {
                        resolver.openInputStream(fromUri)
                    }
                }
                else -> throw FileNotFoundException("$fromUri FILE_NOT_FOUND")
            }
        } else {
            FileInputStream(File(oldFile))
        }

        // If the resolver returns no stream, the method returns without copying and without
        // throwing.
        if (source != null) {
            // If opening the output fails, the input is closed before the error is rethrown, so it
            // is not left open.
            val dest = try { ContentStreams.openOutput(resolver, newFile) } catch (e: Exception) { source.close(); throw e }
            try {
                source.use { stream ->
                    val buffer = ByteArray(8192)
                    // read returns -1 at end of stream; a 20000-byte file is written in chunks of
                    // 8192, 8192 and 3616 bytes.
                    var count = stream.read(buffer)
                    while (count >= 0) {
                        dest.write(count, buffer)
                        count = stream.read(buffer)
                    }
                }
                // The scan uses FileType.VIDEO whatever was copied, and is requested only after
                // the whole stream was written.
                scanMediaFile(context, newFile, FileType.VIDEO)
            } finally {
                // A failed copy reaches the caller, which must not take the partial file for a
                // copy. Output is closed even when copying fails; a close error is swallowed.
                try {
                    dest.close()
                } catch (ignored: Exception) {
                    // do nothing
                }
            }
        }
    }

    /**
     * Returns the file [fileName] in the public "VDF" folder for [type].
     */
    fun getPublicFile(fileName: String, type: FileType): File {
        // With T = MediaDirectories.directoryOf(type), the result is T/VDF/T/fileName under public
        // storage from API 29, and DCIM/VDF/T/fileName below it; no folder is created here.
        val baseDirectory =
            if (BuildVersion.isAtLeast(29)) MediaDirectories.directoryOf(type) else Environment.DIRECTORY_DCIM
        val directory = Environment.getExternalStoragePublicDirectory(baseDirectory)
        val moviesPath = "VDF" + File.separator + MediaDirectories.directoryOf(type)
        val moviesDirectory = File(directory, moviesPath)
        return File(moviesDirectory, fileName)
    }

    /**
     * Creates a media URI for storing a file, handling both legacy and modern storage APIs.
     * For Android 10+, uses MediaStore. For older versions, generates a public file path.
     */
    fun createMediaUri(
        context: Context,
        name: String,
        type: FileType,
        isInternalCaching: Boolean
    ): String {
        // Only videos can go to the app cache, and only with the flag set on API 26 or later; an
        // image with the flag set still goes to MediaStore or public storage.
        val isInternal = isInternalCaching && type == FileType.VIDEO && BuildVersion.isAtLeast(26)
        if (isInternal) {
            return getCacheFilePath(context, name)
        }

        if (BuildVersion.isAtLeast(29)) {
            // The Downloads column names are the shared MediaColumns names, so they also apply to
            // the video, image and audio collections used below.
            val contentValues = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, name)
                val mimeType = when (type) {
                    FileType.VIDEO -> "video/mp4"
                    FileType.IMAGE -> "image/jpeg"
                    FileType.AUDIO -> "audio/mpeg"
                }
                put(MediaStore.Downloads.MIME_TYPE, mimeType)
                val baseDir = if (BuildVersion.isAtLeast(29)) MediaDirectories.directoryOf(type) else Environment.DIRECTORY_DCIM
                // The item is placed in T/VDF of shared storage, T being the type's directory.
                put(
                    MediaStore.Downloads.RELATIVE_PATH,
                    baseDir + File.separator + "VDF"
                )
            }

            val collection = when (type) {
                FileType.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                FileType.IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                FileType.AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            }

            // When insert gives no URI, a row already in the same folder with the same display
            // name is looked up, and the first match's URI is reused.
            var uri: Uri? = context.contentResolver.insert(collection, contentValues)

            if (uri == null) {
                val baseDir = if (BuildVersion.isAtLeast(29)) MediaDirectories.directoryOf(type) else Environment.DIRECTORY_DCIM
                // MediaStore keeps relative paths with a trailing separator.
                val path = baseDir.toString() + File.separator + "VDF" + File.separator

                val projection = arrayOf(
                    MediaStore.Downloads._ID,
                    MediaStore.Downloads.DISPLAY_NAME,
                    MediaStore.Downloads.RELATIVE_PATH
                )
                val selection = MediaStore.Downloads.RELATIVE_PATH + "=? AND " +
                        MediaStore.Downloads.DISPLAY_NAME + "=?"

                context.contentResolver.query(collection, projection, selection, arrayOf(path, name), null)
                    ?.use { cursor ->
                        if (cursor.count >= 1 && cursor.moveToFirst()) {
                            val columnIndex = cursor.getColumnIndexOrThrow(BaseColumns._ID)
                            val id = cursor.getLong(columnIndex)
                            uri = ContentUris.withAppendedId(collection, id)
                        }
                    }
            }

            // If both the insert and the lookup fail, uri is null and the returned string is
            // "null" rather than a Kotlin null.
            return uri.toString()
        } else {
            // Below API 29 only a path is returned; the file itself is created later by whatever
            // writes to it.
            val file = getPublicFile(name, type)
            return file.absolutePath
        }
    }

    /**
     * Gets the path of [name] in the cache's "VDF" folder.
     */
    fun getCacheFilePath(context: Context, name: String): String {
        // The VDF folder is not created here; copyFile creates missing parents when it writes.
        val inernalPath = File(context.cacheDir, "VDF")
        val file = File(inernalPath, name)
        return file.absolutePath
    }

    /**
     * Generates a filename based on the current timestamp.
     */
    fun generateFileName(fileType: FileType): String {
        val date = TIMESTAMP_FORMAT.format(Date(System.currentTimeMillis()))
        val extension = when (fileType) {
            FileType.VIDEO -> ".mp4"
            FileType.IMAGE -> ".jpg"
            FileType.AUDIO -> ".mp3"
        }
        // A video gets fb_ plus the 15-character timestamp plus .mp4, 22 characters in all; two
        // calls in the same second give the same name.
        return "fb_$date$extension"
    }

    fun sanitizeName(name: String): String {
        // Drops the last dot and everything after it: clip.v2.mp4 becomes clip.v2, .hidden becomes
        // an empty string, and a name without a dot is returned unchanged.
        return if (name.contains(".", false)) {
            name.substringBeforeLast(".")
        } else {
            name
        }
    }

    /**
     * Gets the size of a file or content URI.
     */
    fun getFileSize(context: Context, path: String): Long {
        if (!path.isEmpty() && path.startsWith(ContentResolver.SCHEME_CONTENT + "://", false)) {
            val videoUri = path.toUri()
            val projection = arrayOf(MediaStore.MediaColumns.SIZE)
            val cursor: Cursor? =
                context.contentResolver.query(videoUri, projection, null, null, null)
            // A query that yields no cursor or no row gives size 0; the cursor is closed on both
            // branches.
            return if (cursor != null && cursor.moveToFirst()) {
                val size = cursor.getLong(cursor.getColumnIndex(projection[0]))
                cursor.close()
                size
            } else {
                cursor?.close()
                0
            }
        } else {
            // A file:// URI is sized through its path. File.length returns 0 for a file that does not exist.
            return File(if (path.startsWith(ContentResolver.SCHEME_FILE + "://")) path.toUri().path.orEmpty() else path).length()
        }
    }

    /**
     * Retrieves the thumbnail bitmap of a video file.
     */
    @Suppress("TooGenericExceptionCaught")
    fun getVideoThumbnail(context: Context, path: String): Bitmap? {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        return try {
            if (
                path.isNotEmpty() &&
                (path.startsWith(ContentResolver.SCHEME_CONTENT + "://", false) ||
                        path.startsWith(ContentResolver.SCHEME_FILE + "://", false))
            ) {
                mediaMetadataRetriever.setDataSource(context, path.toUri())
            } else {
                mediaMetadataRetriever.setDataSource(path)
            }
            // With no time given, the retriever picks a representative frame and may return null.
            mediaMetadataRetriever.frameAtTime
        } catch (e: Exception) {
            // Any failure, such as an unreadable source, gives null instead of an exception.
            null
        } finally {
            mediaMetadataRetriever.release()
        }
    }

    /**
     * Passes [url] and [file] on to [DownloadUtils].
     */
    fun downloadId(url: String, file: String): Int {
        return DownloadUtils.download(url, file)
    }

    /**
     * Media scan for files below Android 10.
     * This registers the file with MediaStore so it appears in the photo/video gallery.
     */
    fun scanMediaFile(context: Context, path: String, type: FileType) {
        // From API 29 nothing is scanned, so the call from copyFile has no effect there.
        if (BuildVersion.isAtLeast(29)) {
            return
        }
        // The listener ignores every callback, so the scan runs in the background and its outcome
        // is never reported.
        MediaScannerConnection.scanFile(
            context, arrayOf<String>(path),
            arrayOf(
                when (type) {
                    FileType.IMAGE -> "image/jpg"
                    FileType.VIDEO -> "video/mp4"
                    FileType.AUDIO -> "audio/mpeg"
                }
            ),
            MediaScanListener()
        )
    }
}
