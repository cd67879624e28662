/*
 * Records each phone call state change into the service's callState field so the service can read
 * it later.
 */
package com.lenovo.artlock;

import android.telephony.PhoneStateListener;

class ServiceCallStateListener extends PhoneStateListener {
    final LockService service;

    ServiceCallStateListener(LockService s) {
        this.service = s;
    }

    @Override // android.telephony.PhoneStateListener
    public void onCallStateChanged(int state, String incomingNumber) {
        Debug.saveLog("onCallStateChanged = " + state);
        // The raw TelephonyManager state is stored without being checked.
        this.service.callState = state;
        super.onCallStateChanged(state, incomingNumber);
    }
}
