/*
 * Changes the update preference's trailing widget to match the latest update result.
 */
package com.lenovo.artlock;

import com.lenovo.artlock.update.LockUpdate;

class UpdateInfoWidgetListener implements LockUpdate.UpdateInfoListener {
    final LockscreenSettings settings;

    UpdateInfoWidgetListener(LockscreenSettings ls) {
        this.settings = ls;
    }

    @Override // com.lenovo.artlock.update.LockUpdate.UpdateInfoListener
    public void onUpdateInfoChanged(String newUpinfo) {
        // Only the exact string "SUCCESS" shows the dot layout. Any other value, null included,
        // gets the plain widget.
        if ("SUCCESS".equals(newUpinfo)) {
            this.settings.updateCheckPref.setWidgetLayoutResource(R.layout.arc_preference_dot);
        } else {
            this.settings.updateCheckPref.setWidgetLayoutResource(R.layout.arc_preference_widget);
        }
        // Switching enabled off and back on makes the preference report a change, so its row
        // redraws with the new widget. It ends enabled either way.
        this.settings.updateCheckPref.setEnabled(false);
        this.settings.updateCheckPref.setEnabled(true);
    }
}
