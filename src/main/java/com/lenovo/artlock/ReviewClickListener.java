/*
 * On a preference tap, opens VideoCling with the boolean extra review set to true, and returns
 * false so the click is not reported as consumed.
 */
package com.lenovo.artlock;

import android.content.Intent;
import android.preference.Preference;

class ReviewClickListener implements Preference.OnPreferenceClickListener {
    final LockscreenSettings settings;

    ReviewClickListener(LockscreenSettings settingsVal) {
        settings = settingsVal;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent reviewIntent = new Intent(settings, VideoCling.class);
        reviewIntent.putExtra("review", true);
        settings.startActivity(reviewIntent);
        return false;
    }
}
