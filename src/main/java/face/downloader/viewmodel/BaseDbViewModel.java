/*
 * Base class for local database access through the shared DbHelper.db handle. Raw SQL runs through
 * execQuery and execNonQuery, which log and swallow errors, so callers get a null cursor, an empty
 * list, null or 0 instead of an exception. findAll and findFirst use reflection to map result rows
 * onto new instances, matching column names to public field names. limit builds paging SQL with a
 * fixed page size of 50.
 */
package face.downloader.viewmodel;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import face.downloader.utils.DbHelper;

import org.xutils.db.sqlite.SqlInfo;
import org.xutils.common.util.KeyValue;
import org.xutils.ex.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BaseDbViewModel {
    public static final String TAG = "BaseDbViewModel";
    public static final int PAGE_SIZE = 50;
    
    /**
     * Doubles single quotes so the text can sit inside a SQL string literal, e.g. it's becomes
     * it''s. Null or empty input gives an empty string.
     */
    public String replaceSingleQuote(String input) {
        if (TextUtils.isEmpty(input)) return "";
        return input.replace("'", "''");
    }

    @SuppressWarnings("rawtypes")
    public static List<?> getList(Class<?> clazz, String where, boolean log){
        return DbHelper.getList(clazz, where, log);
    }

    /**
     * The insert or update goes through DbHelper.db. A DbException is printed and not rethrown, so
     * a failed save is silent to the caller.
     */
    public void saveOrUpdate(Object entity){
        try {
            DbHelper.db.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * offset is a 1-based page number: page 1 gives limit 50 offset 0, and page 3 gives limit 50
     * offset 100.
     */
    public String limit(int offset){
        return String.format(" limit %d offset %d ", PAGE_SIZE, (offset - 1)*PAGE_SIZE);
    }

    /**
     * Returns the first column of the first row, or 0 when the query failed or returned no rows,
     * so 0 cannot tell an empty result from a stored zero. The cursor is closed here.
     */
    public int queryIntValue(String sql){
        Cursor cursor = execQuery(sql);
        int value = 0;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                value = cursor.getInt(0);
            }
            cursor.close();
        }

        return value;
    }

    /**
     * With params, each value is bound as a string through SqlInfo; with null params, the SQL runs
     * as written. A DbException is printed and not rethrown.
     */
    public void execNonQuery(String sql, Object[] params){
        try {
            if (params != null) {
                SqlInfo sqlInfo = new SqlInfo();
                sqlInfo.setSql(sql);
                for (int i = 0; i < params.length; i++) {
                    String key = params[i].toString();
                    KeyValue bindArg = new KeyValue(key, params[i].toString());
                    sqlInfo.addBindArg(bindArg);
                }
                DbHelper.db.execNonQuery(sqlInfo);
            } else {
                DbHelper.db.execNonQuery(sql);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void execNonQuery(String sql){
        try {
            DbHelper.db.execNonQuery(sql);
        } catch (Exception e) {
            Log.e(TAG, "执行SQL出错:" + sql);
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null on any failure after logging the SQL. Callers must check for null and close the
     * cursor they receive.
     */
    public Cursor execQuery(String sql){
        try {
            return DbHelper.db.execQuery(sql);
        } catch (Exception e) {
            Log.e(TAG, "执行SQL出错:" + sql);
            e.printStackTrace();
        }
        
        return null;
    }

    /**
     * Each row becomes a new clz instance, which needs an accessible no-arg constructor; a row
     * whose instance cannot be built is skipped. For every public field, inherited ones included,
     * a column of the same name is read when present.
     */
    public <T> ArrayList<T> findAll(String sql, Class clz){
        ArrayList<T> result = new ArrayList<>();
        Cursor cursor = execQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Object obj;
                try {
                    obj = clz.newInstance();

                    Field[] fs = clz.getFields();

                    for (Field f : fs){
                        int index = cursor.getColumnIndex(f.getName());
                        if (index == -1) continue;

                        // INTEGER columns are read with getInt, so values beyond the int range are
                        // narrowed. NULL and BLOB columns leave value null. Setting null into a
                        // primitive field fails and is only logged, and the field keeps its
                        // default.
                        int nType = cursor.getType(index);
                        Object value = null;
                        if (nType == Cursor.FIELD_TYPE_INTEGER) {  //是整形
                            value = cursor.getInt(index);
                        }
                        else if (nType == Cursor.FIELD_TYPE_FLOAT) {  //是浮点
                            value = cursor.getFloat(index);
                        }
                        else if (nType == Cursor.FIELD_TYPE_STRING) {  //是字符串块
                            value = cursor.getString(index);
                        }

                        try {
                            f.set(obj, value);
                        } catch (Exception e) {
                            Log.i("Error", f.getName() + "value:" + value);
                            e.printStackTrace();
                        }
                    }
                    result.add((T)obj);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Maps only the first row that builds, closing the cursor before returning it. Returns null
     * when the query fails or gives no usable row. Columns map by the same rules as findAll.
     */
    public <T> T findFirst(String sql, Class clz){
        Cursor cursor = execQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Object obj;
                try {
                    obj = clz.newInstance();

                    Field[] fs = clz.getFields();

                    for (Field f : fs) {
                        int index = cursor.getColumnIndex(f.getName());
                        if (index == -1) continue;

                        int nType = cursor.getType(index);
                        Object value = null;
                        if (nType == Cursor.FIELD_TYPE_INTEGER) {  //是整形
                            value = cursor.getInt(index);
                        } else if (nType == Cursor.FIELD_TYPE_FLOAT) {  //是浮点
                            value = cursor.getFloat(index);
                        } else if (nType == Cursor.FIELD_TYPE_STRING) {  //是字符串块
                            value = cursor.getString(index);
                        }

                        try {
                            f.set(obj, value);
                        } catch (Exception e) {
                            Log.i("Error", f.getName() + "value:" + value);
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                    return (T) obj;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }

        return null;
    }
}
