/*
 * Opens one xUtils database when the class loads and queries it; a failed query returns null, not
 * an empty list.
 */
package face.downloader.utils;

import android.app.Application;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.List;

import face.downloader.App;

/** The older screens' database (xUtils), in its own file beside Room's history.db. */
public class DbHelper {
    public static DbManager db = open();

    private static DbManager open() {
        // x.Ext.init must run before x.getDb.
        x.Ext.init((Application) App.getContext());
        try {
            return x.getDb(new DbManager.DaoConfig().setDbName("video_history.db").setDbVersion(1));
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * where is passed to expr as written; log only decides whether the stack trace is printed.
     */
    public static List<?> getList(Class<?> clazz, String where, boolean log) {
        try {
            return db.selector(clazz).expr(where).findAll();
        } catch (DbException e) {
            if (log) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
