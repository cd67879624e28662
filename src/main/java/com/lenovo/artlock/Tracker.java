/*
 * Per-process singleton that keeps counters in one SharedPreferences file, each keyed by a prefix
 * plus a picture or file name, and turns them into a weekly report. startDot, reDot and stopDot
 * time how long pictures are viewed; unlock, download and saveWallpaper count events;
 * isFirstMonday and reaperEvent decide when to report and then reset the counters. All public
 * methods are synchronized on the instance, so each read-add-write of a counter finishes before
 * the next one starts.
 */
package com.lenovo.artlock;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.artlock.reaper.Reaper;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collects the week's figures (viewing time and unlocks per picture, downloads, saved pictures) in
 * SharedPreferences and sends them through Reaper on the first daily run of a Monday.
 */
public class Tracker {
    private static final String PREF_NAME = "tracker";
    private static final String KEY_DOT = "dot";
    private static final String KEY_DOWNLOAD = "download";
    private static final String KEY_REPORT_DAY = "report_day";
    private static final String PREFIX_VIEW = "view:";
    private static final String PREFIX_UNLOCK = "unlock:";
    private static final String PREFIX_SAVE = "save:";

    private static Tracker instance;

    private final Context context;
    private final SharedPreferences prefs;

    private Tracker(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized Tracker getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton never holds on to an
            // activity.
            instance = new Tracker(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void startDot() {
        // A nonzero mark means timing is running; both reDot and reaperEvent read it.
        prefs.edit().putLong(KEY_DOT, System.currentTimeMillis()).apply();
    }

    /**
     * Adds the time since the last mark to the picture and marks again; does nothing while stopped.
     */
    public synchronized void reDot(String name) {
        long mark = prefs.getLong(KEY_DOT, 0);
        if (mark == 0 || name == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: with mark 1000, now 4000 and 500 already stored for the picture, the stored
        // time becomes 3500 and the mark becomes 4000. apply updates the in-memory values at once,
        // so the next call reads them even before the disk write finishes.
        prefs.edit().putLong(PREFIX_VIEW + name, prefs.getLong(PREFIX_VIEW + name, 0) + now - mark)
                .putLong(KEY_DOT, now).apply();
    }

    public synchronized void stopDot() {
        // Once the key is removed, getLong returns 0, which reDot treats as stopped.
        prefs.edit().remove(KEY_DOT).apply();
    }

    public synchronized void unlock(String name) {
        prefs.edit().putLong(PREFIX_UNLOCK + name, prefs.getLong(PREFIX_UNLOCK + name, 0) + 1).apply();
    }

    public synchronized void download() {
        prefs.edit().putLong(KEY_DOWNLOAD, prefs.getLong(KEY_DOWNLOAD, 0) + 1).apply();
    }

    public synchronized void saveWallpaper(String fileName) {
        prefs.edit().putLong(PREFIX_SAVE + fileName, prefs.getLong(PREFIX_SAVE + fileName, 0) + 1).apply();
    }

    private static Calendar now() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        return c;
    }

    private static String today() {
        Calendar c = now();
        // The year and the day of the year, for example "<year>-43"; the string differs for every
        // day, so it serves as a once-per-day marker.
        return c.get(Calendar.YEAR) + "-" + c.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True on a Monday whose report has not been sent yet.
     */
    public synchronized boolean isFirstMonday() {
        // Once reaperEvent stores today's string, this stays false for the rest of that Monday.
        return now().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY
                && !today().equals(prefs.getString(KEY_REPORT_DAY, null));
    }

    /**
     * The "name:count" pairs of one prefix, sorted by name and joined with ",".
     */
    private String counts(String prefix) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts the keys. For example, save:b.jpg=2 and save:a.jpg=1 give
        // "a.jpg:1,b.jpg:2", and no matching key gives an empty string.
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(prefs.getAll()).entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(e.getKey().substring(prefix.length())).append(':').append(e.getValue());
            }
        }
        return sb.toString();
    }

    private String longestViewed() {
        String name = "";
        long max = 0;
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(prefs.getAll()).entrySet()) {
            // Only values greater than max count, so a zero time is never chosen and a tie keeps
            // the name that sorts first; with no view entries the result is empty.
            if (e.getKey().startsWith(PREFIX_VIEW) && (Long) e.getValue() > max) {
                max = (Long) e.getValue();
                name = e.getKey().substring(PREFIX_VIEW.length());
            }
        }
        return name;
    }

    private void send(String action, String key, String value) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put(key, value);
        Reaper.processReaperEventMap(context, Reaper.REAPER_CATEGORY, action, map, 1);
    }

    /**
     * Sends the week's four events, then clears the figures and remembers today as reported.
     * Without a network Reaper would drop the events, so the figures are kept for the next Monday.
     */
    public synchronized void reaperEvent() {
        if (!Utilities.isNetworkEnabled(context)) {
            return;
        }
        send(Reaper.REAPER_PHOTO_WEEK_ACTION_SAVE, Reaper.REAPER_PHOTO_SAVE_NAME, counts(PREFIX_SAVE));
        send(Reaper.REAPER_PHOTO_WEEK_ACTION_DOWNLOAD, Reaper.REAPER_PHOTO_DOWNLOAD_TIME,
                String.valueOf(prefs.getLong(KEY_DOWNLOAD, 0)));
        send(Reaper.REAPER_PHOTO_WEEK_ACTION_UNLOCK, Reaper.REAPER_PHOTO_UNLOCK_NAME, counts(PREFIX_UNLOCK));
        send(Reaper.REAPER_PHOTO_WEEK_ACTION_MAX, Reaper.REAPER_PHOTO_MAX_TIME, longestViewed());
        long mark = prefs.getLong(KEY_DOT, 0);
        // SharedPreferences applies clear before the puts, whatever their order, so every counter
        // is dropped while the report day survives. The running mark is kept so that view timing
        // carries on across the report.
        SharedPreferences.Editor editor = prefs.edit().clear().putString(KEY_REPORT_DAY, today());
        if (mark != 0) {
            editor.putLong(KEY_DOT, mark);
        }
        editor.apply();
    }
}
