/*
 * When clicked, reports a check-update event and starts an update check on the settings screen.
 */
package com.lenovo.artlock;

import android.preference.Preference;

import com.lenovo.artlock.reaper.Reaper;
import com.lenovo.artlock.update.LockUpdate;

class UpdateCheckClickListener implements Preference.OnPreferenceClickListener {
    final LockscreenSettings settings;

    UpdateCheckClickListener(LockscreenSettings ls) {
        this.settings = ls;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public boolean onPreferenceClick(Preference preference) {
        Reaper.processReaperEvent(this.settings, Reaper.REAPER_CATEGORY, Reaper.REAPER_CHECK_UPDATE, "", 1);
        LockUpdate.getInstance(this.settings).checkUpdate(true);
        // Returning false keeps the preference's default click behaviour.
        return false;
    }
}
