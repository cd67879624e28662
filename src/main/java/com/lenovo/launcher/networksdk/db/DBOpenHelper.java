/*
 * Defines the download table and owns the single SQLiteOpenHelper for its database file. It
 * creates the table on first open and drops and recreates it whenever the stored version differs
 * from 1, whether higher or lower. Callers use the public column names and status codes in
 * ContentValues and selections. getInstance hands out one shared helper; close closes it and
 * clears that instance.
 */
package com.lenovo.launcher.networksdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

/**
 * 下载信息数据库
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    public static final String DB_TABLE_NAME = "download";
    public static final String path = "path";// 下载资源路径
    public static final String max = "max";// 资源大小
    public static final String done = "done";// 正在下载资源大小
    public static final String status = "status";// 下载状态

    public static final String savepath = "savepath";
    /**
     * Status codes run from 0 to 3: init 0, start 1, pause 2, finish 3.
     */
    public static int initStatus = 0;// 初始化状态
    public static int startStatus = initStatus + 1;// 开始单任务
    public static int pauseStatus = initStatus + 2;// 暂停状态
    public static int finishStatus = initStatus + 3;// 完成状态

    /**
     * volatile, so the unsynchronized first check in getInstance sees a fully built helper.
     */
    private static volatile DBOpenHelper instance = null;

    private static final int DatabaseVersion = 1;
    private static final String DatabaseName = "lelaunchernetwork.db";

    /**
     * Private, so getInstance is the only way to get a helper. On API 11 and later it opens the
     * database immediately to enable write-ahead logging, which also runs onCreate or onUpgrade
     * during construction.
     */
    private DBOpenHelper(Context context) {
        super(context, DatabaseName, null, DatabaseVersion);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.enableWriteAheadLogging();
        }
    }

    public static synchronized DBOpenHelper getInstance(final Context context) {
        if (instance == null) {
            synchronized (DBOpenHelper.class) {
                if (instance == null) {
                    instance = new DBOpenHelper(context);
                }
            }
        }

        return instance;
    }

    @Override
    public synchronized void close() {
        if (instance != null) {
            super.close();
            instance = null;
        }
    }

    @Override
    public synchronized void onCreate(SQLiteDatabase db) {
        // The provider's item URIs and DBDownloadDao's default _id desc order both rely on the _id
        // autoincrement key.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + DB_TABLE_NAME
                + "( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + path + " VARCHAR, " + max + " INTEGER," + done + " INTEGER,"
                + status + " INTEGER," + savepath + " VARCHAR)");
    }

    @Override
    public synchronized void onDowngrade(SQLiteDatabase db, int oldVersion,  int newVersion) {
        try {
            super.onDowngrade(db, oldVersion, newVersion);
        } catch(Exception  e) {}

        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 升级数据库：删除旧表后重建
        db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_NAME);
        // Every stored download row is lost on a version change, because the table is rebuilt
        // empty.
        onCreate(db);
    }

}
