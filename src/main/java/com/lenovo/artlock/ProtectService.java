/*
 * Unbound keep-alive service: all of its work is the ManageKeyguard check that runs on each start
 * command.
 */
package com.lenovo.artlock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by action from ManageKeyguard, and again on each time tick while it is not running.
 * Each start restarts LockService if that is not running.
 */
public class ProtectService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ManageKeyguard.checkStartLockService(this);
        // START_STICKY asks the system to recreate the service after it has been killed, and
        // onStartCommand then runs again with a null intent.
        return START_STICKY;
    }
}
