/*
 * When the preference is clicked, broadcasts the lock dialog action and then opens the system
 * screen for setting a new device password.
 */
package com.lenovo.artlock;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.preference.Preference;

class LockSettingsClickListener implements Preference.OnPreferenceClickListener {
    final LockscreenSettings settings;

    LockSettingsClickListener(LockscreenSettings ls) {
        this.settings = ls;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(SettingsValue.LOCK_DIALOG_ACTION);
        this.settings.sendBroadcast(intent);
        Intent intent2 = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        this.settings.startActivity(intent2);
        // Returning false leaves the preference's default click handling in place.
        return false;
    }
}
