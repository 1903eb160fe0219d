/*
 * Function1 that takes a SQLiteConnection and hands a stored list of items to one of the owning
 * repository's two history adapters. The choice is fixed by kind at construction, and invoke
 * always returns null.
 */
package history;

import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class ConnectionAction implements Function1 {

    public final int kind;
    public final DownloadRepository owner;
    public final ArrayList items;

    public ConnectionAction(DownloadRepository downloadDao, ArrayList arrayList, int kind) {
        this.kind = kind;
        this.owner = downloadDao;
        this.items = arrayList;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        DownloadRepository downloadDao = this.owner;
        ArrayList arrayList = this.items;
        SQLiteConnection connection = (SQLiteConnection) obj;
        // kind selects which adapter of the repository handles the batch
        switch (kind) {
            case 0:
                downloadDao.deleteOrUpdateAdapter.d(connection, arrayList);
                return null;
            // Any kind other than 0 goes to insertAdapter, so only 0 reaches
            // deleteOrUpdateAdapter.
            default:
                downloadDao.insertAdapter.d(connection, arrayList);
                return null;
        }
    }
}
