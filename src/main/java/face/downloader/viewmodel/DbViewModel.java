/*
 * Adds named queries over three tables to BaseDbViewModel, through one lazily created shared
 * instance. SystemParamModel holds name/value settings keyed by the PN_* names, VideoHistoryModel
 * holds history rows, and ResolveFailModel holds failed links. Single-value reads go through
 * queryString, which binds positional arguments and returns the first cell as text. Counts and
 * ints are parsed from that text with Utility.getSafeInt32, while writes use the base class's
 * saveOrUpdate and execNonQuery.
 */
package face.downloader.viewmodel;

import android.database.Cursor;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;

import java.util.ArrayList;

import face.downloader.utils.DbHelper;
import face.downloader.utils.Utility;
import face.downloader.vo.SystemParamModel;
import face.downloader.vo.VideoHistoryModel;

/** The older screens' stored history, failed links and named settings. */
public class DbViewModel extends BaseDbViewModel {
    public static final String PN_CLIPBOARD_URL = "PN_CLIPBOARD_URL";
    public static final String PN_AUTO_CHECKED_LAST_URL = "PN_AUTO_CHECKED_LAST_URL";
    public static final String PN_ADS_LEVEL_FULLAD = "PN_ADS_LEVEL_FULLAD";
    public static final String PN_SUCCESS_DOWNLOAD_TIMES = "PN_SUCCESS_DOWNLOAD_TIMES";
    public static final String PN_SHOW_DOWNLOAD_SUCCESS_RATE_TIMES = "PN_SHOW_DOWNLOAD_SUCCESS_RATE_TIMES";
    public static final String PN_HAS_SHOW_RATE_US = "PN_HAS_SHOW_RATE_US";
    public static final String PV_YES = "Yes";
    public static final String PV_ADS_TYPE_USER_RICH = "UserRich";

    private static DbViewModel _this = null;

    /**
     * Created on the first call and reused after that, so every caller shares one instance.
     */
    public static DbViewModel sharedInstance() {
        if (_this == null) {
            _this = new DbViewModel();
        }
        return _this;
    }

    /** Column 0 of the first row as text; null when there is none or the query fails. */
    private String queryString(String sql, Object... args) {
        SqlInfo sqlInfo = new SqlInfo(sql);
        for (Object arg : args) {
            // Each arg fills the next ? in order, so args must match the placeholders in number
            // and order.
            sqlInfo.addBindArg(new KeyValue("", arg));
        }
        String value = null;
        try {
            Cursor cursor = DbHelper.db.execQuery(sqlInfo);
            // Only the first row is read; any further rows are ignored.
            if (cursor.moveToNext()) {
                value = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getParamValue(String name) {
        return queryString("select value from SystemParamModel where name = ?", name);
    }

    public int getIntParamValue(String name) {
        // The stored text is parsed by Utility.getSafeInt32, which receives null when the name has
        // no row.
        return Utility.getSafeInt32(getParamValue(name));
    }

    public void updateSystemParam(String name, String value) {
        SystemParamModel param = new SystemParamModel();
        param.name = name;
        param.value = value;
        // name is the table's id column, so saving a name that already exists replaces its value
        // rather than adding a row.
        saveOrUpdate(param);
    }

    public boolean hasBeenDownloaded(String url) {
        return hasBeenDownloaded(url, false);
    }

    /** onlyFinished counts only rows whose file is downloaded. */
    public boolean hasBeenDownloaded(String url, boolean onlyFinished) {
        String sql = "select count(*) from VideoHistoryModel where origin_url = ?";
        if (onlyFinished) {
            // With onlyFinished, rows not yet downloaded stop counting; without it, any row for
            // the url counts.
            sql += " and is_download_finished = 1";
        }
        // count(*) arrives as text and is parsed; e.g. "2" gives 2 > 0, true.
        return Utility.getSafeInt32(queryString(sql, url)) > 0;
    }

    public String queryLocalVideoPath(String historyId) {
        return queryString("select local_file_path from VideoHistoryModel where history_id = ?", historyId);
    }

    public VideoHistoryModel queryLastestVideoHistory() {
        return findFirst("select * from VideoHistoryModel order by create_time desc limit 1", VideoHistoryModel.class);
    }

    /** Every history row, newest first. */
    public ArrayList<VideoHistoryModel> queryVideoHistoryList() {
        // create_time in its yyyy-MM-dd HH:mm:ss form sorts by time as text, and rowid desc orders
        // rows with equal times, latest inserted first.
        return findAll("select * from VideoHistoryModel order by create_time desc, rowid desc", VideoHistoryModel.class);
    }

    public void delVideoHistory(String historyId) {
        execNonQuery("delete from VideoHistoryModel where history_id = ?", new Object[]{historyId});
    }

    public boolean isExistResolveFailUrl(String url) {
        return Utility.getSafeInt32(queryString("select count(*) from ResolveFailModel where url = ?", url)) > 0;
    }
}
