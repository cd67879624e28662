/*
 * A background service that watches screen-off, screen-on, the lock dialog action and the
 * per-minute time tick through one high-priority receiver, and follows call state through a
 * phone-state listener. When the screen turns off with no call active and the lock screen enabled,
 * it releases and re-takes the keyguard lock and opens ArtLockActivity. On creation it also starts
 * wallpaper loading, settings initialisation and the update and data-collection alarms. On destroy
 * it starts the lock and protect services again before unregistering.
 */
package com.lenovo.artlock;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lenovo.artlock.download.NetWallpapersManager;
import com.lenovo.artlock.reaper.Reaper;
import com.lenovo.artlock.update.LockUpdate;

import java.util.List;

public class LockService extends Service {
    /**
     * Starts idle; LockReceiver skips the lock screen whenever this holds any other state.
     */
    int callState = TelephonyManager.CALL_STATE_IDLE;
    private LockReceiver lockReceiver;
    private PowerManager powerManager = null;
    Context context;
    TelephonyManager telephonyManager;
    ServiceCallStateListener phoneStateListener;
    
    /**
     * Looks through up to 100 running tasks. It returns true only for a task whose top and base
     * activities are both the given component; a task where that activity sits on top of a
     * different base does not count.
     */
    public boolean isLockTaskRunning(String packageName, String className) {
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : runningTaskInfo) {
            if (task.topActivity.getPackageName().equals(packageName) && task.topActivity.getClassName().equals(className)
                    && task.baseActivity.getPackageName().equals(packageName) && task.baseActivity.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(SettingsValue.LOCK_DIALOG_ACTION);
        filter.addAction(Intent.ACTION_TIME_TICK);
        // A high priority puts this receiver ahead of lower-priority receivers for ordered
        // broadcasts of these actions.
        filter.setPriority(1000);
        lockReceiver = new LockReceiver(this);
        Reaper.reaperOn(this);
        registerReceiver(lockReceiver, filter);
        context = this;
        phoneStateListener = new ServiceCallStateListener(this);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        NetWallpapersManager.getInstance(this).loadTask(true);
        SettingsValue.initValue(this);
        LockUpdate.getInstance(context).setAutoCheckUpdateAlarm();
        LockUpdate.getInstance(context).setCollectDataInfoAlarm();
    }

    @Override
    public void onDestroy() {
        // Starts the lock and protect services before teardown, so a destroyed service asks for a
        // new start of both.
        ManageKeyguard.startLockService(context);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(lockReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Posts an empty message with what = 0 to ToastHandler after a one-second delay.
     */
    protected void showSuggestionDialog() {
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Created when the service object is constructed, so it already exists when the receiver calls
     * showSuggestionDialog.
     */
    private Handler handler = new ToastHandler(this);

    /**
     * NEW_TASK is required to start an activity from a service context. CLEAR_TASK removes any
     * existing task for the activity so each screen-off opens it fresh.
     */
    public void startLockActivity() {
        ComponentName componentName = new ComponentName("com.lenovo.artlock", "com.lenovo.artlock.ArtLockActivity");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setComponent(componentName);
        context.startActivity(intent);
    }

    public static class LockReceiver extends BroadcastReceiver {

        final LockService service;

        public LockReceiver(LockService service) {
            this.service = service;
        }

        /**
         * On screen off, a call state other than idle or a disabled lock screen does nothing.
         * Otherwise any held keyguard lock is released and a new one taken before the lock activity
         * opens.
         */
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                Debug.saveLog("ACTION_SCREEN_OFF");
                if (service.callState != TelephonyManager.CALL_STATE_IDLE) {
                    Debug.saveLog("reuturn when call");
                } else {
                    if (!SettingsValue.mIsLockScreenOn) {
                        Debug.saveLog("reuturn when lock off");
                    } else {
                        ManageKeyguard.reenableKeyguard();
                        ManageKeyguard.disableKeyguard(service.context);
                        service.startLockActivity();
                    }
                }

            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                Debug.saveLog("ACTION_SCREEN_ON");
            } else if (action.equals(SettingsValue.LOCK_DIALOG_ACTION)) {
                // The lock dialog action results in the delayed message posted by
                // showSuggestionDialog.
                service.showSuggestionDialog();
            } else if (action.equals(Intent.ACTION_TIME_TICK)) {
                // On each minute tick, the protect service is started if it is not among the
                // running services.
                ManageKeyguard.checkStartProtectService(service.context);
            }
        }
    }
}
