package com.lenovo.artlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockService$LockReceiver extends BroadcastReceiver {

	final LockService service;

	public LockService$LockReceiver(LockService service) {
		this.service = service;
	}

	/**
	 * On screen off, a call state other than 0 (idle) or a disabled lock screen does nothing.
	 * Otherwise any held keyguard lock is released and a new one taken before the lock activity
	 * opens.
	 */
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.intent.action.SCREEN_OFF")) {
			Debug.saveLog("ACTION_SCREEN_OFF");
			if (service.callState != 0) {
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

		} else if (action.equals("android.intent.action.SCREEN_ON")) {
			Debug.saveLog("ACTION_SCREEN_ON");
		} else if (action.equals("com.lenovo.artlock.LOCK_DIALOG_ACTION")) {
			service.showSuggestionDialog();
		} else if (action.equals("android.intent.action.TIME_TICK")) {
			// On each minute tick, restarts the protect service if it is not running.
			ManageKeyguard.checkStartProtectService(service.context);
		}
	}
}
