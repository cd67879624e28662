/*
 * Handles a tap on a settings preference. It first reports a clear-lock event through Reaper. If
 * SettingsValue.mIsLockScreenOn is set, it broadcasts a clear action and confirms with a toast;
 * otherwise it only shows a toast saying there is no lock.
 */
package com.lenovo.artlock;

import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.lenovo.artlock.reaper.Reaper;

class ClearLockClickListener implements Preference.OnPreferenceClickListener {
    final LockscreenSettings settings;

    ClearLockClickListener(LockscreenSettings settingsVal) {
        settings = settingsVal;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Reaper.processReaperEvent(settings, Reaper.REAPER_CATEGORY,
                Reaper.REAPER_CLEAR_LOCK, "", 1);
        if (SettingsValue.mIsLockScreenOn) {
            Intent intent = new Intent("com.lenovo.action.CLEAR_TOW_LOCK");
            settings.sendBroadcast(intent);
            Toast.makeText(settings, R.string.tow_lock_tips_clear,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(settings, R.string.tow_lock_tips_nolock,
                    Toast.LENGTH_SHORT).show();
        }
        // Returning false reports the click as not consumed.
        return false;
    }
}
