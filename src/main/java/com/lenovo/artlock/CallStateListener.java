/*
 * Hides the lock screen window while a phone call is under way and shows it again once the line
 * goes idle. It reads and writes the activity's lockViewAdded flag, the same flag the activity
 * uses for the window it manages.
 */
package com.lenovo.artlock;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
    final ArtLockActivity activity;

    CallStateListener(ArtLockActivity act) {
        this.activity = act;
    }

    @Override // android.telephony.PhoneStateListener
    public void onCallStateChanged(int state, String incomingNumber) {
        // Hide the lock view while any call is active, restore it when idle.
        if (state != TelephonyManager.CALL_STATE_IDLE) {
            // The flag check stops the view being removed when it is not attached, and stops a
            // second copy being added.
            if (this.activity.lockViewAdded) {
                this.activity.windowManager.removeView(this.activity.lockScreen);
                this.activity.lockViewAdded = false;
            }
        } else if (!this.activity.lockViewAdded) {
            this.activity.addLockView();
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
