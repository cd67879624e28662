package com.lenovo.artlock;

import android.content.Context;
import android.preference.Preference;

/**
 * Preference drawn with the preference_head layout. Holds a reference to its settings activity.
 */
public class LockscreenSettings$PreferenceHead extends Preference {

	final LockscreenSettings settings;

	public LockscreenSettings$PreferenceHead(LockscreenSettings settings,
			Context context) {
		super(context);

		this.settings = settings;

		setLayoutResource(R.layout.preference_head);
	}

}
