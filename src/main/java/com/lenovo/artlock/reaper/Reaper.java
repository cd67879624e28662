/*
 * Static front for the AnalyticsTracker SDK. It lazily fetches the tracker singleton into a shared
 * static field and forwards events, page and session pause or resume, and user actions to it.
 * Several entry points first read the PREF_REAPER switch from default shared preferences, which
 * counts as on when unset, and require a network check before calling the tracker. reaperOn starts
 * a TrackerInitializer thread that enables reporting and initializes the tracker. Nothing here
 * waits for that thread, so later calls can run before initialization finishes.
 */
package com.lenovo.artlock.reaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lenovo.artlock.Debug;
import com.lenovo.artlock.Utilities;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class Reaper {
    /**
     * Category that processReaperLe uses for every event it sends.
     */
    public static final String REAPER_CATEGORY = "arc_lock";
    public static final String ACTION_REAPER_MAP = "com.lenovo.action.ACTION_REAPER_MAP";
    public static final String ACTION_REAPER = "com.lenovo.action.ACTION_REAPER";
    public static final String ACTION_REAPER_INIT = "com.lenovo.action.ACTION_REAPER_INIT";

    /**
     * Key of the reporting switch in default shared preferences; a missing value is treated as
     * enabled.
     */
    public static final String PREF_REAPER = "pref_reaper";

    public static final String REAPER_CHECK_UPDATE = "check_update";

    public static final String REAPER_OPEN_LOCK = "open_lock_screen";

    public static final String REAPER_CLOSE_LOCK = "close_lock_screen";

    public static final String REAPER_PHOTO_SAVE_NAME = "photo_save_name";
    public static final String REAPER_PHOTO_DOWNLOAD_TIME = "photo_download_time";
    public static final String REAPER_PHOTO_UNLOCK_NAME = "photo_unlock_name";

    public static final String REAPER_CLEAR_LOCK = "clear_lock_screen";
    public static final String REAPER_PHOTO_WEEK_ACTION_SAVE = "collect_data_by_week_savetime";

    public static final String REAPER_PHOTO_WEEK_ACTION_DOWNLOAD = "collect_data_by_week_dowloadtime";

    public static final String REAPER_PHOTO_WEEK_ACTION_UNLOCK = "collect_data_by_week_unlocktime";

    public static final String REAPER_PHOTO_WEEK_ACTION_MAX = "collect_data_by_week_maxtime";

    public static final String REAPER_PHOTO_MAX_TIME = "photo_max_time";

    /**
     * Shared tracker, filled from AnalyticsTracker.getInstance by whichever method runs first and
     * also read by TrackerInitializer. It stays null while getInstance returns null, so every user
     * re-checks it before a call.
     */
    static AnalyticsTracker tracker = null;

    public static int reaperOnCalls = 0;

    /**
     * True only when an active network exists and reports itself available; a null context gives
     * false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = true;
        if (context == null) {
            return false;
        }
        //return false, if no network
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null) {
            result =  false;
        } else if (!info.isAvailable()) {
            result =  false;
        }
        return result;
    }

    /**
     * Null-safe wrapper over Utilities.isNetworkEnabled: a null context gives false without
     * calling it.
     */
    private static boolean isNetworkEnabled(Context context) {
        boolean result = false;
        if ((context != null) && Utilities.isNetworkEnabled(context)) {
            result = true;
        }
        return result;
    }

    /**
     * Switches SDK uploading on or off; every caller in these classes passes true just before
     * reporting.
     */
    static void setReportEnabled(AnalyticsTracker tracker, boolean enable) {
        if (enable) {
            tracker.enableReport();
        } else {
            tracker.disableReport();
        }
    }

    /**
     * Works like isNetworkAvailable but also requires the active network to be Wi-Fi; for example,
     * an available mobile connection gives false.
     */
    private static boolean isWifiAvailable(Context context) {
        boolean result = true;
        if (context == null) {
            return false;
        }
        //return false, if no network
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null) {
            result = false;
        } else if (info.getType() != ConnectivityManager.TYPE_WIFI
                || !info.isAvailable()) {
            result = false;
        }
        return result;
    }

    /**
     * Sends one event only when context, category and action are non-null and
     * Utilities.isNetworkEnabled holds; it does not read PREF_REAPER. It turns reporting on, maps
     * a null label to empty text and reports a fixed value of 1.
     */
    public static void processReaperEvent(Context context ,
            String category,
            String action,
            String label,
            int value){
        Log.v("Reaper", "processReaperEvent category : " + category  + ", action : " + action);
        if ((context == null)||(category == null)||(action == null)) {
            return;
        }
        if (Utilities.isNetworkEnabled(context)) {
            if (tracker == null) {
                tracker = AnalyticsTracker.getInstance();
            }
            if (tracker != null) {
                Log.i("Reaper", "Call LeLauncher Data Reaper, category:" + category + ", action:" + action + ", label:"+ label);
                if (label == null) {
                    label = "";
                }
                setReportEnabled(tracker, true);
                tracker.trackEvent(category, action, label, 1);
            }
        }
    }

    /**
     * Each map entry becomes a numbered tracker parameter in iteration order, starting at 1, and
     * then one event with an empty label is sent. An entry with a null key or value is skipped but
     * still uses up its number; for example, {a=1, b=null, c=3} sets slots 1 and 3.
     */
    public static void processReaperEventMap(Context context ,
            String category,
            String action,
            LinkedHashMap<String, String>map,
            int value){
        Debug.saveLog("Reaper.processReaperEventMap");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean bTagReaper = pref.getBoolean(PREF_REAPER, true);
        Debug.saveLog("Reaper.processReaperEventMap bTagReaper : " + bTagReaper + ", category : " + category + ", context : " + context + ", action : " + action);
        if ((context == null)||(category == null)||(action == null)) {
            return;
        }
        // reaperNetworkEnable only feeds this log line; the gate that decides sending is
        // Utilities.isNetworkEnabled just below.
        Debug.saveLog("Reaper.processReaperEventMap reaperNetworkEnable : " + reaperNetworkEnable(context));
        if (Utilities.isNetworkEnabled(context)) {
            if (tracker == null) {
                tracker = AnalyticsTracker.getInstance();
            }
            Debug.saveLog("Reaper.processReaperEventMap sTracker : " + tracker);
            if (tracker != null) {
                Debug.saveLog("Reaper.processReaperEventMap　Call LeLauncher Data Reaper, category:" + category + ", action:" + action + ", map:"+ map);

                setReportEnabled(tracker, true);
                Debug.saveLog("Reaper.processReaperEventMap map : " + map);
                if ((map != null) && !map.isEmpty()) {
                    Debug.saveLog("Reaper.processReaperEventMap map.isEmpty : " + map.isEmpty());
                    int count = 1;
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        String key = entry.getKey();
                        String val = entry.getValue();
                        if (key != null && val != null) {
                            Debug.saveLog("Reaper.processReaperEventMap count : " + count + ", key : " + key + ", value : " + val);
                            tracker.setParam(count, key, val);
                        }
                        count = count + 1;
                    }
                }
                tracker.trackEvent(category, action, "", 1);
            }
        }
    }

    /**
     * Sends an event under REAPER_CATEGORY behind the wider reaperNetworkEnable check, which
     * accepts Wi-Fi or Utilities.isNetworkEnabled. It passes the label as given and does not call
     * setReportEnabled.
     */
    public static void processReaperLe(Context context ,
            String action, String label, int value){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean bTagReaper = pref.getBoolean(PREF_REAPER, true);
        if ((context == null)|| (action == null)) {
            return;
        }
        if (reaperNetworkEnable(context)) {
            if (tracker == null) {
                tracker = AnalyticsTracker.getInstance();
            }
            if (tracker != null) {
                Log.i("Reaper", "Call LeLauncher Data Reaper, action:" + action + ", label:"+ label);
                tracker.trackEvent(REAPER_CATEGORY, action, label, 1);
            }
        }
    }

    /**
     * Asks the tracker whether this category and action should be reported. The result is false
     * when PREF_REAPER is off or no tracker is available, and no network check is made.
     */
    public static boolean reaperNeedReport(Context context, String category, String action) {
        boolean bNeedReport = false;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean bTagReaper = pref.getBoolean(PREF_REAPER, true);

        if (bTagReaper) {
            if (tracker == null) {
                tracker = AnalyticsTracker.getInstance();
            }
            if (tracker != null) {
                bNeedReport = tracker.needReport(category, action);
            }
        }
        Log.i("Reaper", "Reaper.reaperNeedReport, category:" + category + ", action:" + action + ", result:" + bNeedReport);
        return bNeedReport;
    }

    /**
     * True when Wi-Fi is available, otherwise falls back to Utilities.isNetworkEnabled; a null
     * context fails both checks.
     */
    public static boolean reaperNetworkEnable(Context context) {
        if (isWifiAvailable(context)) {
            return true;
        }
        return isNetworkEnabled(context);
    }

    /**
     * Each call starts a new thread for initialize. reaperOnCalls only counts calls for the log line.
     */
    public static void reaperOn(Context mContext) {
        Log.v("Reaper", "reaperOn");
        if (mContext == null) {
            return;
        }
        // The tracker is fetched here on the caller's thread because TrackerInitializer only reads
        // Reaper.tracker and does nothing while it is null.
        if (tracker == null) {
            tracker = AnalyticsTracker.getInstance();
        }
        Log.v("Reaper", "reaperOn sTracker : " + tracker);
        reaperOnCalls = reaperOnCalls + 1;
        new Thread(new TrackerInitializer(mContext)).start();
    }

    /**
     * Reports a page leaving view. Checks run in this order: PREF_REAPER off returns first, then a
     * null context or tag, then reaperNetworkEnable must hold. reaperPageResume, reaperPause,
     * reaperResume and reaperUserAction follow the same pattern.
     */
    public static void reaperPagePause(Context context, String tagName) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean bTagReaper = pref.getBoolean(PREF_REAPER, true);
        if (bTagReaper == false) return;
        if (context == null) {
            return;
        }
        if (tagName == null) {
            return;
        }
        if (reaperNetworkEnable(context)) {
            if (tracker == null) {
                tracker = AnalyticsTracker.getInstance();
            }

            if (tracker != null) {
                Log.i("Reaper", "Reaper.reaperPagePause, page name:" + tagName);
                tracker.trackPagePause(tagName);
            }
        }
    }

    /**
     * Counterpart of reaperPagePause that calls trackPageResume behind the same gates.
     */
    public static void reaperPageResume(Context context, String tagName) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean bTagReaper = pref.getBoolean(PREF_REAPER, true);
        if (bTagReaper == false) return;

        if (context == null) {
            return;
        }
        if (tagName == null) {
            return;
        }
        if (reaperNetworkEnable(context)) {
            if (tracker == null) {
                tracker = AnalyticsTracker.getInstance();
            }

            if (tracker != null) {
                Log.i("Reaper", "Reaper.trackPageResume, page name:" + tagName);
                tracker.trackPageResume(tagName);
            }
        }
    }

    /**
     * Session-level pause that passes the context itself instead of a page name, with the same
     * gates minus the tag check.
     */
    public static void reaperPause(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean bTagReaper = pref.getBoolean(PREF_REAPER,true);
        if (bTagReaper == false) return;

        if (context == null) {
            return;
        }
        if (reaperNetworkEnable(context)) {
            if (tracker == null) {
                tracker = AnalyticsTracker.getInstance();
            }

            if (tracker != null) {
                Log.i("Reaper", "Reaper.reaperPause");
                tracker.trackPause(context);
            }
        }
    }

    /**
     * Counterpart of reaperPause that calls trackResume.
     */
    public static void reaperResume(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean bTagReaper = pref.getBoolean(PREF_REAPER,true);
        if (bTagReaper == false) return;

        if (context == null) {
            return;
        }
        if (reaperNetworkEnable(context)) {
            if (tracker == null) {
                tracker = AnalyticsTracker.getInstance();
            }

            if (tracker != null) {
                Log.i("Reaper", "Reaper.reaperResume");
                tracker.trackResume(context);
            }
        }
    }

    /**
     * Enables reporting and sends a fixed __INITIAL__/upload/test event with value 0. Unlike the
     * other methods, it needs no context and makes no preference or network check.
     */
    public static void reaperTrackInit() {
        if (tracker == null) {
            tracker = AnalyticsTracker.getInstance();
        }

        if (tracker != null) {
            setReportEnabled(tracker, true);
            tracker.trackEvent("__INITIAL__", "upload", "test", 0);
        }
    }

    /**
     * Records a user action on a page; tagAction and page must both be non-null, under the same
     * preference and network gates as reaperPagePause.
     */
    public static void reaperUserAction(Context context, String tagAction, String page) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean bTagReaper = pref.getBoolean(PREF_REAPER,true);
        if (bTagReaper == false) return;

        if (context == null) {
            return;
        }
        if (tagAction == null) {
            return;
        }
        if (page == null) {
            return;
        }
        if (reaperNetworkEnable(context)) {
            if (tracker == null) {
                tracker = AnalyticsTracker.getInstance();
            }

            if (tracker != null) {
                Log.i("Reaper", "Reaper.processReaperUserAction, user action:" + tagAction + ", page name:" + page);
                tracker.trackUserAction(tagAction, page);
            }
        }
    }
}
