/*
 * Routes incoming broadcasts by action: boot completion initializes settings, a custom update
 * action starts an update check, and a weekly collection action runs the tracker's event step only
 * when its first-Monday check passes.
 */
package com.lenovo.artlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.artlock.update.LockUpdate;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Debug.saveLog("MyReceiver.onReceive action : "+action);
        // Calling equals on the constants lets a null action fall through every branch without
        // throwing; unmatched actions are only logged.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            SettingsValue.init(context);
        }else if("android.intent.action.START_SUS_Update".equals(action)){
            LockUpdate.getInstance(context).checkUpdate(true);
        }else if("android.intent.action.COLLECT_INFO_BY_WEEK".equals(action)){
            Debug.saveLog("MyReceiver.onReceive \uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d ");
            if(Tracker.getInstance(context).isFirstMonday()){
                Tracker.getInstance(context).reaperEvent();
            }
        }
    }


}
