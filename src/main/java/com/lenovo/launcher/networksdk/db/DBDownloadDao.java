/*
 * Wraps the one writable SQLite database from DBOpenHelper and runs insert, delete, query and
 * update on the download table, each as a synchronized method of the shared instance. Every
 * operation first waits in 10 ms steps while the database reports being locked by the calling
 * thread. It then makes the call and catches any exception, returning 0, -1 or null instead of
 * throwing. getInstance keeps one instance per process. close releases the helper and clears that
 * instance, so the next getInstance builds a new one over a new helper.
 */
package com.lenovo.launcher.networksdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.launcher.networksdk.LogUtil;

/**
 * 下载数据库
 */
public class DBDownloadDao {
    private static final String logTag = DBDownloadDao.class.getSimpleName();
    private DBOpenHelper dbHelper;// 下载数据库
    private SQLiteDatabase database;// android内置的sqlite数据库实体
    /**
     * query uses this when sortOrder is null, so rows with the highest _id, the newest inserts,
     * come first.
     */
    private static String defaultOrderBy = "_id desc";// 排序方式：按照ID 降序
    /**
     * volatile, so the unsynchronized first null test in getInstance sees a fully constructed
     * object.
     */
    private static volatile DBDownloadDao instance = null;

    /**
     * Public, so this constructor can be called outside getInstance. Opening the writable database
     * here may create or rebuild the table through DBOpenHelper's callbacks.
     */
    public DBDownloadDao(Context context) {
        dbHelper = DBOpenHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();// 数据库实体方法，申请得到一个数据库实体
    }

    /**
     * 使用:单例模式
     * @param context
     * @return
     */
    public static synchronized DBDownloadDao getInstance(final Context context) {
        // The method-level lock already serializes callers, so the inner class lock and second
        // null test only repeat that guard.
        if (instance == null) {
            synchronized (DBDownloadDao.class) {
                if (instance == null) {
                    instance = new DBDownloadDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * Closing the helper closes the database this object holds in its database field. Callers must
     * obtain a fresh instance from getInstance before using the DAO again.
     */
    public synchronized void close() {
        if (instance != null) {
            dbHelper.close();
            instance = null;
        }
    }

    public synchronized int delete(String selection, String[] selectionArgs) {

        // Sleeps 10 ms per pass for as long as the calling thread itself holds the database lock;
        // an interrupt is printed and the wait continues.
        while (database.isDbLockedByCurrentThread()) {
            LogUtil.w(logTag, LogUtil.getLineInfo()+ "delete === db is locked by other  or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        int count = 0;
        
        try {
            // Returns the number of rows removed; it stays 0 if the delete throws.
            count = database.delete(DBOpenHelper.DB_TABLE_NAME, selection, selectionArgs);
            // Logs only the first selection argument, labeled as the url.
            if (selectionArgs != null) {
                LogUtil.d(logTag, LogUtil.getLineInfo() + "delete counts=" + count + ";url=" + selectionArgs[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(logTag, LogUtil.getLineInfo() + "delete e=" + e.toString());
        }

        return count;
    }

    public synchronized long insert(ContentValues values) {

        while (database.isDbLockedByCurrentThread()) {
            LogUtil.w(logTag, LogUtil.getLineInfo()+ "insert === db is locked by other  or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // -1 is the same value SQLiteDatabase.insert returns on failure, so callers see one value
        // for both failure paths.
        long id = -1;
        
        try {
            id = database.insert(DBOpenHelper.DB_TABLE_NAME, null, values);
            LogUtil.d(logTag, LogUtil.getLineInfo() + "insert id=" + id);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(logTag, LogUtil.getLineInfo() + "insert e=" + e.toString());
        }
        
        
        return id;
    }


    public synchronized Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        while (database.isDbLockedByCurrentThread()) {
            LogUtil.w(logTag, LogUtil.getLineInfo()+ "query === db is locked by other  or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        
        String orderBy = (sortOrder == null) ? defaultOrderBy : sortOrder;
        
        if (selectionArgs != null && selectionArgs.length > 0) {
            LogUtil.w(logTag, LogUtil.getLineInfo()+ "query selectionArgs="+ selectionArgs[0]);
        }
        

        

        Cursor cursor = null;
        
        try {
            // The caller owns the returned cursor and must close it; calling getCount here makes
            // the query run inside this locked method.
            cursor = database.query(DBOpenHelper.DB_TABLE_NAME, projection, selection,selectionArgs, null,null,orderBy);
            LogUtil.e(logTag, LogUtil.getLineInfo() + "cusor counts="+ cursor.getCount());
        } catch (Exception e) {
            e.printStackTrace();
            
            LogUtil.e(logTag, LogUtil.getLineInfo() + "query e=" + e.toString());
        }
        

        // null when the query threw.
        return cursor;
    }

    public synchronized int update(ContentValues values, String selection, String[] selectionArgs) {

        while (database.isDbLockedByCurrentThread()) {
            LogUtil.w(logTag, LogUtil.getLineInfo()+ "update === db is locked by other  or current threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        int count = 0;
        
        try {
            count = database.update(DBOpenHelper.DB_TABLE_NAME, values, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(logTag, LogUtil.getLineInfo() + "e=" + e.toString());
        }

        // Number of rows changed, or 0 if the update threw.
        return count;
    }
}
