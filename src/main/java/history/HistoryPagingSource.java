/*
 * Limit-offset paging source over tbl_history that keeps the repository so its page query, method
 * f, can run against that repository's database.
 */
package history;

import androidx.room.RoomRawQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.DBUtil;

import face.downloader.database.AppDatabase_Impl;

import coroutines.Continuation2;

public final class HistoryPagingSource extends LimitOffsetPagingSource {

    public final DownloadRepository owner;

    public HistoryPagingSource(DownloadRepository downloadDao, RoomRawQuery sourceQuery, AppDatabase_Impl db, String... tables) {
        this.owner = downloadDao;
        super(sourceQuery, db, tables);
    }

    @Override // androidx.room.paging.LimitOffsetPagingSource
    public final Object f(RoomRawQuery query, int itemCount, Continuation2 continuation) {
        // Passes the continuation, the owner's database, an a_2 built from the page query and 1,
        // and true to DBUtil.d, and returns its result.
        return DBUtil.d(continuation, this.owner.database, new androidx.room.paging.util.a_2(query, 1), true);
    }
}
