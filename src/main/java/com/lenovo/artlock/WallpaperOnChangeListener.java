/*
 * Passes a preference's new on/off value, with the settings screen, to
 * SettingsValue.updateWallpaperOn and then lets the preference keep it.
 */
package com.lenovo.artlock;

import android.preference.Preference;

class WallpaperOnChangeListener implements Preference.OnPreferenceChangeListener {
	final LockscreenSettings settings;

	WallpaperOnChangeListener(LockscreenSettings settings) {
		this.settings = settings;

	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean value = Boolean.valueOf("" + newValue);
		SettingsValue.updateWallpaperOn(value, settings);
		return true;
	}

}
