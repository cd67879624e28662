/*
 * Stand-in for the maker's update SDK (SUS), which no registry serves: a small working client of
 * the stand-in update server in stubs/server. The server's base address is a setting: the app's
 * SharedPreferences file "sus_settings", key "server_url" (for example "http://127.0.0.1:8080").
 * Protocol: GET {base}/update/query?pkg=&versionCode=&channel= answers a JSON object of strings
 * (RES and, with SUCCESS, VerCode, VerName, DownloadURL, Size, UpdateDesc, FileName, ChannelKey,
 * CustKey, ForceUpdate, PackageId); GET of DownloadURL gives the package. Queries and downloads run
 * in the background; the listener hears of them on the main thread.
 */
package com.lenovo.lps.sus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lenovo.artlock.update.SUSUpdateDownloader;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SUS {
    private static final String TAG = "SUS";
    public static final String PREFS_NAME = "sus_settings";
    public static final String PREF_SERVER_URL = "server_url";

    private static SUSListener listener;
    private static volatile boolean versionUpdateStarted;
    static boolean allPromptDisableFlag;
    static boolean debugModeFlag;
    static boolean sdkPromptDisableFlag;
    static boolean notificationProgressDisableFlag;

    public static void setSUSListener(SUSListener l) {
        listener = l;
    }

    public static void setAllPromptDisableFlag(boolean flag) {
        allPromptDisableFlag = flag;
    }

    public static void setDebugModeFlag(boolean flag) {
        debugModeFlag = flag;
    }

    public static void setSDKPromptDisableFlag(boolean flag) {
        sdkPromptDisableFlag = flag;
    }

    public static void setNotificationProgressDisableFlag(boolean flag) {
        notificationProgressDisableFlag = flag;
    }

    public static boolean isVersionUpdateStarted() {
        return versionUpdateStarted;
    }

    /** Calls the listener that was set when the operation started, on the main thread. */
    private static void post(final SUSListener l, final EventType event, final Object obj) {
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onUpdateNotification(event, event.name(), obj, 0);
            }
        });
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new Exception("HTTP " + code + " for " + url);
        }
        return conn;
    }

    public static void AsyncQueryLatestVersionByPackageName(final Context ctx, final String pkg,
            final int versionCode, final String channel) {
        final SUSListener l = listener;
        final String base = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(PREF_SERVER_URL, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                QueryResult qr = new QueryResult();
                try {
                    if (base == null) {
                        throw new Exception("no " + PREF_SERVER_URL + " in " + PREFS_NAME);
                    }
                    HttpURLConnection conn = open(base + "/update/query?pkg=" + URLEncoder.encode(pkg, "UTF-8")
                            + "&versionCode=" + versionCode
                            + "&channel=" + (channel == null ? "" : URLEncoder.encode(channel, "UTF-8")));
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    InputStream in = conn.getInputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0;) {
                        body.write(buf, 0, n);
                    }
                    in.close();
                    conn.disconnect();
                    JSONObject jo = new JSONObject(body.toString("UTF-8"));
                    qr.resultType = jo.getString("RES");
                    if ("SUCCESS".equals(qr.resultType)) {
                        qr.newVerCode = jo.getString("VerCode");
                        qr.newVerName = jo.getString("VerName");
                        qr.newFullPKGDownloadURL = jo.getString("DownloadURL");
                        qr.newFullPKGSize = Long.parseLong(jo.getString("Size"));
                        qr.downloadPKGRealSize = qr.newFullPKGSize;
                        qr.verDescribe = jo.getString("UpdateDesc");
                        qr.newFullPKGFileName = jo.getString("FileName");
                        qr.channelKey = jo.getString("ChannelKey");
                        qr.custKey = jo.getString("CustKey");
                        qr.forceUpdate = jo.getString("ForceUpdate");
                        qr.packageName = jo.getString("PackageId");
                    }
                } catch (Exception e) {
                    Log.w(TAG, "query failed", e);
                    qr = new QueryResult();
                    qr.resultType = "EXCEPTION";
                }
                Log.i(TAG, "query " + pkg + " " + versionCode + ": " + qr.resultType);
                post(l, EventType.SUS_QUERY_RESP, qr);
            }
        }).start();
    }

    /** Downloads the result's package to SUSUpdateDownloader.DIR_UPDATE, where the app expects it. */
    public static void downloadAppExt(Context ctx, final QueryResult qr) {
        final SUSListener l = listener;
        versionUpdateStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventType end = EventType.SUS_DOWNLOADCOMPLETE;
                File dir = new File(SUSUpdateDownloader.DIR_UPDATE);
                File file = new File(dir, qr.newFullPKGFileName);
                post(l, EventType.SUS_DOWNLOADSTART, null);
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    end = EventType.SUS_FAIL_DOWNOLADFOLDER_FOLDER_NOTEXIST;
                } else {
                    try {
                        HttpURLConnection conn = open(qr.newFullPKGDownloadURL);
                        long size = conn.getContentLength();
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int lastRate = -1;
                        for (int n; (n = in.read(buf)) > 0;) {
                            out.write(buf, 0, n);
                            done += n;
                            int rate = size > 0 ? (int) (done * 100 / size) : 0;
                            if (rate != lastRate) {
                                lastRate = rate;
                                Bundle progress = new Bundle();
                                progress.putInt("rate", rate);
                                progress.putLong("filesize", size);
                                post(l, EventType.SUS_DOWNLOADPROGRESS, progress);
                            }
                        }
                        out.close();
                        in.close();
                        conn.disconnect();
                        if (size >= 0 && done != size) {
                            throw new Exception("got " + done + " of " + size + " bytes");
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "download failed", e);
                        file.delete();
                        end = EventType.SUS_FAIL_DOWNLOAD_EXCEPTION;
                    }
                }
                Log.i(TAG, "download " + qr.newFullPKGDownloadURL + ": " + end);
                versionUpdateStarted = false;
                post(l, end, null);
            }
        }).start();
    }

    /** Starts the package installer on the file. */
    public static void installAppExt(Context ctx, String path, String pkg, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
