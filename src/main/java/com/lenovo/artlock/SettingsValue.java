/*
 * Holds the lock-screen settings as static fields loaded from the default shared preferences, and
 * keeps the lock service in step with them. init loads the values, then starts the lock service
 * only if the lock screen is enabled. updateLockOn changes the in-memory flag, then either starts
 * the service or re-enables the system keyguard, and reports an event to Reaper.
 */
package com.lenovo.artlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lenovo.artlock.reaper.Reaper;

public class SettingsValue {

    public static boolean mInit = false;
    
    /**
     * Stays true until initValue reads the stored value.
     */
    public static boolean mIsLockScreenOn = true;    
    public static boolean mUseLenLockWallpaper;

    public static final String KEY_LOCKSCREEN_ONOFF = "pref_lockscreen_lenovo_on";
    public static final String KEY_LOCKSCREEN_WALLPAPER_ONOFF = "pref_lockscreen_wallpaper_on";
    
    public static final String KEY_DOWNLOAD_WALLPAPER_ONOFF = "pref_download_wallpaper";
    
    public static final String LOCK_DIALOG_ACTION = "com.lenovo.artlock.LOCK_DIALOG_ACTION";
    
    public static void init(Context context) {
        initValue(context);
        if (mIsLockScreenOn) {
            ManageKeyguard.startLockService(context);
        }
    }

    public static void initValue(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);     
		// Keys that were never stored default to true, so a fresh install has both the lock screen
		// and its wallpaper on.
		mIsLockScreenOn = prefs.getBoolean(KEY_LOCKSCREEN_ONOFF, true);
        mUseLenLockWallpaper = prefs.getBoolean(
                 KEY_LOCKSCREEN_WALLPAPER_ONOFF, true);

        Debug.saveLog("mIsLockScreenOn = " + mIsLockScreenOn);
    }
    
    /**
     * Only the static field changes here, not the stored preference; the service or keyguard call
     * follows from the new value.
     */
    public static void updateLockOn(boolean isOn, Context context) {
        mIsLockScreenOn = isOn;
        Debug.saveLog("SettingsValue updateLockOn value : " + mIsLockScreenOn);
        if (mIsLockScreenOn) {
            ManageKeyguard.startLockService(context);
            Reaper.processReaperEvent(context, Reaper.REAPER_CATEGORY,
   					 Reaper.REAPER_CLOSE_LOCK, "", 1);
        } else {
            ManageKeyguard.reenableKeyguard();
            Reaper.processReaperEvent(context, Reaper.REAPER_CATEGORY,
					 Reaper.REAPER_OPEN_LOCK, "", 1);
        }
    }
    
    public static void updateWallpaperOn(boolean isOn, Context context) {
        mUseLenLockWallpaper = isOn;
    }
    
}
