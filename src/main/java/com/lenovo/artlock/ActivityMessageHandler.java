/*
 * Relays messages to the owning ArtLockActivity; only a message whose what is 302 is acted on, and
 * its arg1 and arg2 go to updateBatteryInfo.
 */
package com.lenovo.artlock;

import android.os.Handler;
import android.os.Message;

class ActivityMessageHandler extends Handler {
    final ArtLockActivity activity;

    ActivityMessageHandler(ArtLockActivity artLockActivity) {
        this.activity = artLockActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 302:
                this.activity.updateBatteryInfo(message.arg1, message.arg2);
                break;
            // Any other what value is ignored.
            default:
        }
    }
}
