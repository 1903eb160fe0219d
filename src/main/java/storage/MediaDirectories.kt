package storage

import android.os.Environment
import face.downloader.utils.downloader.FileType

/** The public folder a file of each type is saved in. */
object MediaDirectories {
    fun directoryOf(type: FileType): String = when (type) {
        FileType.VIDEO -> Environment.DIRECTORY_MOVIES
        FileType.IMAGE -> Environment.DIRECTORY_PICTURES
        FileType.AUDIO -> Environment.DIRECTORY_MUSIC
    }
}
