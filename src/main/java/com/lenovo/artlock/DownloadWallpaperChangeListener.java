/*
 * Stores a preference's new on/off value under download_wallpaper_on_off in the private
 * settings_prefers store, opening that store on first use if the settings screen has not.
 */
package com.lenovo.artlock;

import android.content.Context;
import android.preference.Preference;

class DownloadWallpaperChangeListener implements Preference.OnPreferenceChangeListener{
	final LockscreenSettings settings;
	DownloadWallpaperChangeListener(LockscreenSettings settings){
		this.settings=settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only the text "true", in any letter case, gives true.
		boolean value = Boolean.valueOf("" + newValue);
		 if(settings.prefs == null) {
			 settings.prefs = settings.getSharedPreferences("settings_prefers", Context.MODE_PRIVATE);
         }
         settings.prefs.edit().putBoolean("download_wallpaper_on_off", value).apply();
		return true;
	}
	
}
