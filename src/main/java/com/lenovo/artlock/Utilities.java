/*
 * Static helpers for two system queries: network connectivity and the number of unseen missed
 * calls.
 */
package com.lenovo.artlock;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.CallLog;

public class Utilities {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkEnabled(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // not enabled.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Counts the missed calls in the call log that are still marked new.
     */
    public static int getMissedCallNum(Context context) {
        int count = 0;
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] { CallLog.Calls._ID },
                CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" }, null);
        // A null cursor gives 0.
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }
}
