package face.downloader.database

import androidx.room.Database
import androidx.room.RoomDatabase
import history.DownloadRepository

@Database
abstract class AppDatabase : RoomDatabase() {
    abstract fun historyDao(): DownloadRepository

    companion object {
        /**
         * Volatile so a write from one thread is seen by the others.
         */
        @Volatile private var instance: AppDatabase? = null
    }
}
