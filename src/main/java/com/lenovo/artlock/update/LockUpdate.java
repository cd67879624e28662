/*
 * Runs SUS version queries for this app and turns each result into user feedback. checkUpdate
 * registers this object as the SUS listener and starts an asynchronous query. onUpdateNotification
 * wraps the returned QueryResult, and handleUpdateInfo stores it, tells the registered listener,
 * and then shows a notification and optionally the update dialog, or a toast for the other known
 * result types. dialogRequested carries the caller's choice from checkUpdate to that later
 * callback. Two repeating alarms are also set here: a 6-hour update-check broadcast and a daily
 * data-collection broadcast.
 */
package com.lenovo.artlock.update;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Toast;

import com.lenovo.artlock.Debug;
import com.lenovo.artlock.R;
import com.lenovo.artlock.Utilities;
import com.lenovo.lps.sus.EventType;
import com.lenovo.lps.sus.QueryResult;
import com.lenovo.lps.sus.SUS;
import com.lenovo.lps.sus.SUSListener;
import com.lenovo.lps.sus.SUSSetting;

public class LockUpdate implements SUSListener {

	/**
	 * Receives the result type of each query result, after that result has been stored.
	 */
	public interface UpdateInfoListener {
		void onUpdateInfoChanged(String resultType);
	}

	/**
	 * The single shared instance. It keeps the context from the first getInstance call for its
	 * whole life.
	 */
	private static LockUpdate instance;
	private Context context;
	private UpdatePrefHelper prefHelper;
	private NotificationHelper notificationHelper;
	/**
	 * Set by each checkUpdate call that finds a network, and read when the asynchronous result
	 * arrives.
	 */
	private boolean dialogRequested = false;
	private UpdateInfoListener updateListener;

	private LockUpdate(Context context) {
		prefHelper = new UpdatePrefHelper(context);
		notificationHelper = new NotificationHelper(context);
		this.context = context;
	}

	private void cancelCollectDataAlarm() {
		Debug.saveLog("LockUpdate.cancelCollectDataAlarm");
		/**
		 * 删除PendingIntent分为两步，首先是要得到与已经存在的PendingIntent对应的Pending
		 * Intent对象，然后调用AlarmManager的cancel方法传入参数PendingIntent对象即可
		 */
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(collectDataPendingIntent());
	}

	/**
	 * The action and request code 13 identify this PendingIntent, so cancel and setRepeating each
	 * build an equal one to refer to the same alarm.
	 */
	private PendingIntent collectDataPendingIntent() {
		Intent intent = new Intent("android.intent.action.COLLECT_INFO_BY_WEEK");
		int requestCode = 13;
		return PendingIntent.getBroadcast(context, requestCode, intent, 0);
	}

	private void cancelAutoCheckUpdateAlarm() {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
				.cancel(autoCheckUpdatePendingIntent());
	}

	/**
	 * Request code 12 and its own action keep this PendingIntent apart from the data-collection
	 * one.
	 */
	private PendingIntent autoCheckUpdatePendingIntent() {
		Intent intent = new Intent("android.intent.action.START_SUS_Update");
		int requestCode = 12;
		return PendingIntent.getBroadcast(context, requestCode, intent, 0);
	}

	/**
	 * 单例
	 * @param context
	 * @return
	 */
	public static LockUpdate getInstance(Context context) {
		// Later calls return the existing instance and ignore their context argument.
		if (instance == null) {
			instance = new LockUpdate(context);
		}
		return instance;
	}

	/**
	 * 
	 * @param update_info       更新的信息  
	 */
	void handleUpdateInfo(UpdateInfo update_info) {
		Debug.saveLog("LockUpdate.handleUpdateInfo update_info : "
				+ update_info + ", resultType : " + update_info.resultType);
		/**
		 *  将这个信息都存sharePreference
		 */
		prefHelper.setLastUpdateInfo(update_info);
		/**
		 *  通知监听者结果类型
		 */
		notifyUpdateInfoListener(update_info.resultType);
		Debug.saveLog("LockUpdate.handleUpdateInfo mShowDialog:  "+ dialogRequested);
		// The result is stored before the dialog starts because LenovoUpdateInfoActivity reads it
		// back from UpdatePrefHelper, not from the intent. Result types other than the four
		// constants get nothing beyond being stored and passed to the listener.
		if (UpdateInfo.RES_SUCCESS.equals(update_info.resultType)) {
			showNotification(update_info);
			// The notification is posted on every success, and the dialog only when the last
			// checkUpdate asked for it.
			if (dialogRequested) {
				showDialog(update_info);
			}
		}else if (UpdateInfo.RES_LATEST_VERSION.equals(update_info.resultType)){
			Toast.makeText(context, R.string.update_no_new_version_available, Toast.LENGTH_LONG).show();
		} else if (UpdateInfo.RES_NOT_FOUND.equals(update_info.resultType)){
			Toast.makeText(context, R.string.update_not_found, Toast.LENGTH_LONG).show();
		} else if (UpdateInfo.RES_EXCEPTION.equals(update_info.resultType)){
			Toast.makeText(context, R.string.update_unknow_error, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns early without a network, and dialogRequested keeps its previous value.
	 */
	public void checkUpdate(boolean showDialog) {
		// Without a network, a toast is shown and no query is sent, so no result callback follows.
		if (!Utilities.isNetworkEnabled(context)) {
			Toast.makeText(context, R.string.update_network_unavailable,Toast.LENGTH_LONG).show();
			return;
		}
		this.dialogRequested = showDialog;
		// Registered before every query, because SUSUpdateDownloader.start registers itself
		// through the same SUS.setSUSListener call.
		SUS.setSUSListener(this);
		/**
		 *  非 SUS对象中的 LockAppInfo
		 */
		LockAppInfo appInfo = new LockAppInfo(context);		
		SUSSetting.setPatchUpdateEnableFlag(true);
		SUS.setAllPromptDisableFlag(true);
		SUS.setDebugModeFlag(true);
		Debug.saveLog("LockUpdate.checkUpdate mPackageName : " + appInfo.mPackageName
				+ ", mVersionCode : " + appInfo.mVersionCode
				+ ", mAppChannel ： " + appInfo.mAppChannel);
		// Queries by this app's package name, version code and manifest channel; the answer comes
		// back through onUpdateNotification.
		SUS.AsyncQueryLatestVersionByPackageName(context, appInfo.mPackageName, appInfo.mVersionCode, appInfo.mAppChannel);
	}

	public void notifyUpdateInfoListener(String resultType) {
		if(updateListener != null)
			updateListener.onUpdateInfoChanged(resultType);
	}

	@Override
	public void onUpdateNotification(EventType event, String msg, Object obj,
			long time) {
		Debug.saveLog("LockUpdate.onUpdateNotification event : " + event + ", msg : " + msg + ", obj ： " + obj);
		// Notifications without an object are ignored. Any object is treated as a QueryResult,
		// whatever the event.
		if (obj != null) {
			handleUpdateInfo(new UpdateInfo((QueryResult) obj));
		}
	}

	/**
	 *  设置每6小时查询一次更新
	 */
	public void setAutoCheckUpdateAlarm() {
		Debug.saveLog("LockUpdate.setAutoCheckUpdateAlarm");
		// ELAPSED_REALTIME does not wake the device, so a firing due during sleep waits until the
		// device wakes. The first run is 6 × 3,600,000 = 21,600,000 ms from now, and it repeats
		// every 21,600,000 ms.
		cancelAutoCheckUpdateAlarm();
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
			.setRepeating(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime() + TimeUnit.TIME_ONE_HOUR * 6,TimeUnit.TIME_ONE_HOUR* 6, autoCheckUpdatePendingIntent());
	}

	/**
	 *   设置资料收集的 时间间隔  24小时
	 */
	public void setCollectDataInfoAlarm() {
		Debug.saveLog("LockUpdate.setCollectDataInfoAlarm");
		// Uses the same cancel-then-set pattern, but with a wakeup alarm: the first firing is
		// 86,400,000 ms from now and it repeats every 86,400,000 ms.
		cancelCollectDataAlarm();
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
			.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime() + TimeUnit.TIME_ONE_DAY,TimeUnit.TIME_ONE_DAY, collectDataPendingIntent());
	}

	/**
	 * Holds a single listener, so each call replaces the previous one, and null stops
	 * notifications.
	 */
	public void setUpdateInfoListener(UpdateInfoListener listener) {
		this.updateListener = listener;
	}

	protected void showDialog(UpdateInfo update_info) {
		Debug.saveLog("LockUpdate.showDialog : ");
		try {
			Intent intent = new Intent();
			intent.setClass(context, LenovoUpdateInfoActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. The
			// intent carries no package extra, so the activity falls back to this app's package.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param update_info    这次 query 返回的info
	 */
	protected void showNotification(UpdateInfo update_info) {
		Debug.saveDebugLog("LockUpdate.showNotification");
		LockAppInfo appInfo = new LockAppInfo(context);
		notificationHelper.notifyNewVersion(appInfo, update_info);
	}
}
