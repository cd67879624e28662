/*
 * Starts AboutActivity from the settings screen's application context when the attached preference
 * is clicked.
 */
package com.lenovo.artlock;

import android.content.Intent;
import android.preference.Preference;

class AboutPreferenceClickListener implements Preference.OnPreferenceClickListener{
	final LockscreenSettings settings;
	  AboutPreferenceClickListener(LockscreenSettings settings){
		  this.settings=settings;
	  }
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(settings.getApplicationContext(), AboutActivity.class);
		settings.startActivity(intent);
		// Returning false reports the click as not consumed.
		return false;
	}
	
}
