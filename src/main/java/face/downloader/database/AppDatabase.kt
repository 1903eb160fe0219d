/*
 * Room database for the download-history table, kept as one instance per process. getDatabase and
 * getInstance return the same object, and the DAO comes from historyDao.
 */
package face.downloader.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import history.DownloadRepository
import history.HistoryMigrations

@Database(entities = [HistoryEntity::class], version = 4, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun historyDao(): DownloadRepository

    companion object {
        @Volatile private var instance: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase = getInstance(context)

        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // The volatile read skips the lock once the instance exists. The second null check
                // inside synchronized stops two threads from each building a database.
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "history.db")
                    .addMigrations(HistoryMigrations.MIGRATION_1_2, HistoryMigrations.MIGRATION_2_3, HistoryMigrations.MIGRATION_3_4)
                    .build().also { instance = it }
            }
    }
}
