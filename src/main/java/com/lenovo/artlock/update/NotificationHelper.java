/*
 * Posts and cancels this module's notifications, with ids scoped to one package name. The
 * constructor takes the new-version and download-progress ids from the shared NotificationId
 * registry, so every helper built for the same package uses the same pair. notifyNewVersion builds
 * the new-version notification, and tapping it opens LenovoUpdateInfoActivity for that package.
 * notifyDownloadProgress and cancelDownloadProgress post and remove a progress notification that
 * the caller builds.
 */
package com.lenovo.artlock.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lenovo.artlock.R;
import com.lenovo.artlock.update.compat.NotificationCompat;

public class NotificationHelper {
	/**
	 * Start of the id range that NotificationId hands out, two ids per package.
	 */
	public static final int ID_FIRST = 7800;

	public static final int ID_NEW_VERSION = ID_FIRST + 1;

	public static final int ID_DOWNLOAD_PROGRESS = ID_FIRST + 2;

	NotificationId notificationId = NotificationId.getInstance();

	Context context;

	String packageName;

	NotificationManager notificationManager;

	int newVersionNotificationId;

	int downloadProgressNotificationId;

	public NotificationHelper(Context context) {
		this(context, context.getPackageName());
	}

	public NotificationHelper(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
		this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both ids come from the same registry slot, so the progress id is always the new-version
		// id plus one, for example 7800 and 7801 for the first package.
		this.newVersionNotificationId = this.notificationId.getNewVersionNotificationId(packageName);
		this.downloadProgressNotificationId = this.notificationId.getDownloadProgressNotificationId(packageName);
	}

	String getString(int resId) {
		return this.context.getString(resId);
	}

	public void cancel(int notificationId) {
		this.notificationManager.cancel(notificationId);
	}

	public void cancelDownloadProgress() {
		this.notificationManager.cancel(this.downloadProgressNotificationId);
	}

	public void notify(int notificationId, Notification notification) {
		this.notificationManager.notify(notificationId, notification);
	}

	public void notifyDownloadProgress(Notification notification) {
		notify(this.downloadProgressNotificationId, notification);
	}

	public void notifyNewVersion(LockAppInfo appInfo, UpdateInfo updateInfo) {
		// The app name and the new-version string are joined with no separator. The version text
		// comes from getVersionName, which drops everything from the first '(' onward.
		String contentTitle = appInfo.mAppName + getString(R.string.SUS_FIND_NEW_VERSION);
		String contentText = getString(R.string.SUS_NEW_VERSION) + ":" + updateInfo.getVersionName();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
		// Tapping the notification removes it. setDefaults(0) asks for no default sound, vibration
		// or lights.
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.lelandr);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle(contentTitle);
		builder.setContentText(contentText);
		builder.setTicker(contentTitle);
		builder.setDefaults(0);

		Intent intent = new Intent(this.context, LenovoUpdateInfoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		// The package extra is read back by the activity's initState.
		intent.putExtra(LenovoUpdateInfoActivity.EXTRA_PACKAGE_NAME, this.packageName);
		// Using the per-package id as the request code gives each package its own PendingIntent.
		// With flags 0, an existing matching PendingIntent is reused unchanged.
		PendingIntent contentIntent = PendingIntent.getActivity(this.context, this.newVersionNotificationId, intent, 0);
		builder.setContentIntent(contentIntent);
		notify(this.newVersionNotificationId, builder.build());
	}
}
