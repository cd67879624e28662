/*
 * Publishes the download table through a content provider. A URI matches either the whole table
 * (code 1) or one row by its appended id (code 2), and each call goes to the shared DBDownloadDao
 * obtained in onCreate. Row calls join any caller selection with an _id condition taken from the
 * URI. Deletes notify CONTENT_URI_DELETE, updates notify CONTENT_URI_UPDATE, and inserts notify
 * the new row's URI. The delete and update notification URIs are not registered with uriMatcher,
 * so they only serve observers.
 */
package com.lenovo.launcher.networksdk.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lenovo.launcher.networksdk.db.DBDownloadDao;
import com.lenovo.launcher.networksdk.db.DBOpenHelper;

public class DownloadContentProvider extends ContentProvider {
    private static String authority = "com.lenovo.launcher.downloadinfo.provider";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.lelauncher.download";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.lelauncher.download.item";
    public static final Uri CONTENT_URI = Uri.parse("content://" + authority + "/download");
    public static final Uri CONTENT_URI_DELETE = Uri.parse("content://" + authority+ "/download/delete");
    public static final Uri CONTENT_URI_UPDATE = Uri.parse("content://" + authority+ "/download/update");
    private static UriMatcher uriMatcher;

    private DBDownloadDao dbDao = null;// 数据库访问对象

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, DBOpenHelper.DB_TABLE_NAME, 1);
        uriMatcher.addURI(authority, DBOpenHelper.DB_TABLE_NAME + "/#", 2);
    }

    // 按照ID 更新数据库中的数据（条目）
    private int updateById(Uri url, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        // ContentUris.parseId takes the last path segment; for /download/7 the clause is _id=7.
        String whereClause = BaseColumns._ID + "=" + ContentUris.parseId(url);
        
        if (selection != null && !"".equals(selection)) {
            // With selection status=3 the clause becomes (status=3) and _id=7. The parentheses
            // keep an OR inside the caller's selection from escaping the id condition.
            whereClause = "(" + selection + ") and " + whereClause;
        }
        
        // Unlike deleteById, this does not notify; update() sends the notification after it
        // returns.
        count = dbDao.update(values, whereClause, selectionArgs);
        return count;
    }

    // 按照ID 删除数据库中的数据（条目）
    private int deleteById(Uri url, String selection, String[] selectionArgs) {

        int count = 0;

        String whereClause = BaseColumns._ID + "=" + ContentUris.parseId(url);// 选择项 ＝ ID ＝ 传入的ID
        
        if (selection != null && !"".equals(selection)) {// 附加传入的删除条件
            whereClause = "(" + selection + ") and " + whereClause;
        }
        
        count = dbDao.delete(whereClause, selectionArgs);// 数据库操作

        // Notifies only when a row was actually removed.
        if (count > 0) {// 有条目被删除时通知
            notifyChange(CONTENT_URI_DELETE, null);
        }
        

        return count;
    }

    // 按照ID 查询数据库中的数据（条目）
    private Cursor queryById(Uri url, String selection, String[] projection,
            String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;

        String whereClause = null;
        whereClause = " " + BaseColumns._ID + "=" + ContentUris.parseId(url);

        // A null or empty selection leaves only the id condition.
        if ((!"".equals(selection)) && selection != null) {
            whereClause = "(" + selection + ") and " + whereClause;
        }

        //数据库操作，查询符合条件的数据
        cursor = dbDao.query(projection, whereClause, selectionArgs, sortOrder);
        return cursor;
    }

    // 数据库数据改变时，调用该函数通知更新界面
    private void notifyChange(Uri url, final ContentObserver observer) {
        // The observer argument is ignored and null is passed, so every registered observer,
        // including the caller's, is notified.
        getContext().getContentResolver().notifyChange(url, null);
    }

    /**
     * 根据传入的条件，删除数据库中的条目
     * 
     * @param uri
     * @param selection
     * @param selectionArgs
     * @return
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        
        switch (uriMatcher.match(uri)) {
        case 1:
            // A table-wide delete notifies even when no row was removed, unlike deleteById.
            count = dbDao.delete(selection, selectionArgs);
            getContext().getContentResolver().notifyChange(CONTENT_URI_DELETE, null);// 通知更新界面
            break;
             
        case 2:
            count = deleteById(uri, selection, selectionArgs);
            break;
             
        default:
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }

        return count;

    }

    @Override
    public String getType(Uri uri) {
        String strRet = null;
        switch (uriMatcher.match(uri)) {
         
        case 1:
            strRet = CONTENT_TYPE;
            break;
             
        case 2:
            strRet = CONTENT_ITEM_TYPE;
            break;
             
        default:
            throw new IllegalArgumentException("Error Uri: " + uri);
        }

        return strRet;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        Uri retUri = null;

        // Only table URIs accept inserts. Item URIs, unmatched URIs and null values all return
        // null without throwing, unlike the other methods.
        if (uriMatcher.match(uri) == 1) {

            if (values != null) {
                long nID = dbDao.insert(values);
                // The DAO returns -1 on failure, and AUTOINCREMENT ids start at 1, so a value
                // above 0 marks success.
                if (nID > 0) {
                    retUri = ContentUris.withAppendedId(uri, nID);
                    notifyChange(retUri, null);// 数据库数据更新，通知界面更新
                }
            }

        }

        return retUri;
    }

    @Override
    public boolean onCreate() {
        // 内容提供者向外界提供数据服务：getInstance
        dbDao = DBDownloadDao.getInstance(getContext());
        return true;
    }

    /*
     * 查询条目：通过dbDao访问数据库，返回cursor
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;
        
        switch (uriMatcher.match(uri)) {
        
        case 1:
            // May be null if the query failed; no notification URI is set on the returned cursor.
            cursor = dbDao.query(projection, selection, selectionArgs, sortOrder);
            break;
            
        case 2:
            cursor = queryById(uri, selection, projection, selectionArgs, sortOrder);
            break;
            
        default:
            throw new IllegalArgumentException("unknow uri" + uri.toString());
        
        }

        return cursor;
    }

    /*
     * 更新条目，有条目更新时通知更新界面
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int count =0;
        switch (uriMatcher.match(uri)) {
        
        case 1:// 数据库操作
            count=dbDao.update(values, selection, selectionArgs);
            break;
            
        case 2:
            count=updateById(uri, values, selection, selectionArgs);
            break;
            
        default:
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
         
        }
        
        // Table and item updates both notify, and only when at least one row changed.
        if (count > 0) {
            notifyChange(CONTENT_URI_UPDATE, null);// 通知更新界面
        }

        return count;
    }

}
