/*
 * Passes a preference's new on/off value, with the settings screen, to SettingsValue.updateLockOn
 * and then lets the preference keep it.
 */
package com.lenovo.artlock;

import android.preference.Preference;

class LockOnChangeListener implements Preference.OnPreferenceChangeListener{
	final LockscreenSettings settings;
    LockOnChangeListener(LockscreenSettings settings){
    	 this.settings=settings;
    }

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean value = Boolean.valueOf("" + newValue);
		 SettingsValue.updateLockOn(value, settings);
		return true;
	}
}
