/*
 * Receiver tied to one ArtLockActivity that turns two system broadcasts into lock-screen actions.
 * Battery updates are handed to the activity's handler, so they are handled on that handler's
 * looper rather than in onReceive, and an alarm alert ends the activity.
 */
package com.lenovo.artlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * A battery change goes to the activity's handler as message 302 (arg1 the battery status, arg2
 * the level). An alarm alert closes the lock screen so that the alarm shows.
 */
class BatteryAlarmReceiver extends BroadcastReceiver {
    final ArtLockActivity activity;

    BatteryAlarmReceiver(ArtLockActivity activityVal) {
        activity = activityVal;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant is the receiver of equals, so an intent without an action falls through
        // both branches.
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                    BatteryManager.BATTERY_STATUS_UNKNOWN);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            activity.handler.sendMessage(activity.handler.obtainMessage(302, status, level));
        } else if ("com.android.deskclock.ALARM_ALERT".equals(action)) {
            // onDestroy removes the overlay.
            activity.finish();
        }
    }
}
