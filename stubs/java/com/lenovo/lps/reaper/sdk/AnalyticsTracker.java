/*
 * Stand-in for the maker's analytics SDK (not served by any registry): a plain tracker that keeps
 * every event it is sent, with its params, in memory (getEvents) and writes it to the log. It
 * uploads nothing.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static final AnalyticsTracker instance = new AnalyticsTracker();

    /** One kept event; page and user-action calls are kept with the method name as category. */
    public static class Event {
        public final String category;
        public final String action;
        public final String label;
        public final int value;
        /** Param name to value, in param index order. */
        public final Map<String, String> params;

        Event(String category, String action, String label, int value, Map<String, String> params) {
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
            this.params = params;
        }

        @Override
        public String toString() {
            return category + "/" + action + "/" + label + "/" + value + " " + params;
        }
    }

    private final List<Event> events = new ArrayList<Event>();
    private final TreeMap<Integer, String[]> pendingParams = new TreeMap<Integer, String[]>();
    private boolean reportEnabled;

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        Log.i(TAG, "initialize " + context.getPackageName());
    }

    public synchronized void enableReport() {
        reportEnabled = true;
    }

    public synchronized void disableReport() {
        reportEnabled = false;
    }

    public synchronized boolean needReport(String category, String action) {
        return reportEnabled;
    }

    /** The param goes with the next event. */
    public synchronized void setParam(int index, String key, String value) {
        pendingParams.put(index, new String[] { key, value });
    }

    public synchronized void trackEvent(String category, String action, String label, int value) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String[] param : pendingParams.values()) {
            params.put(param[0], param[1]);
        }
        pendingParams.clear();
        keep(new Event(category, action, label, value, params));
    }

    public void trackPagePause(String page) {
        trackEvent("trackPagePause", page, "", 0);
    }

    public void trackPageResume(String page) {
        trackEvent("trackPageResume", page, "", 0);
    }

    public void trackPause(Context context) {
        trackEvent("trackPause", context.getClass().getName(), "", 0);
    }

    public void trackResume(Context context) {
        trackEvent("trackResume", context.getClass().getName(), "", 0);
    }

    public void trackUserAction(String action, String page) {
        trackEvent("trackUserAction", action, page, 0);
    }

    private void keep(Event event) {
        if (!reportEnabled) {
            Log.i(TAG, "report disabled, dropped: " + event);
            return;
        }
        events.add(event);
        Log.i(TAG, "event: " + event);
    }

    /** A copy of the events kept so far, oldest first. */
    public synchronized List<Event> getEvents() {
        return new ArrayList<Event>(events);
    }
}
