/*
 * Starts update downloads for the last stored update result and passes update checks to
 * LockUpdate. downloadUpdate builds a notification builder with an indeterminate progress bar. It
 * hands the builder, this object and the context to UpdateDownloadListener, whose start receives
 * the stored UpdateInfo.
 */
package com.lenovo.artlock.update;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.lenovo.artlock.R;
import com.lenovo.artlock.update.compat.NotificationCompat;

import java.io.File;

public class UpdateManager implements UpdateDownloaderCallback   {

	Context context;
	LockUpdate lockUpdate;
	NotificationHelper notificationHelper;
	UpdatePrefHelper prefHelper;
	private NotificationManager notificationManager;
	String packageName;

	public UpdateManager(Context context) {
		this(context, context.getPackageName());
		// Only this constructor sets lockUpdate and notificationManager.
		lockUpdate = LockUpdate.getInstance(context);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public UpdateManager(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
		// Preferences are always read under this app's own package, while notifications use the
		// given packageName.
		this.prefHelper = new UpdatePrefHelper(this.context,
				this.context.getPackageName());
		this.notificationHelper = new NotificationHelper(this.context,
				packageName);
	}

	public void check(boolean silent, boolean showDialog, boolean fromWidgetUpdate) {
		this.lockUpdate.checkUpdate(true);
	}

	public void checkWithSystemProperties(boolean silent, boolean showDialog,
			boolean fromWidgetUpdate) {
	}

	public void downloadUpdate() {
		// Without a stored result, nothing is downloaded and only an error is logged.
		if (this.prefHelper.getLastUpdateInfo() == null) {
			Log.e("UpdateManager", "downloadUpdate: NON-UpdateInfo Found!");
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
			LockAppInfo appInfo = new LockAppInfo(this.context);
			builder.setAutoCancel(true);
			builder.setContentTitle(appInfo.mAppName);
			builder.setTicker(this.context.getString(
					R.string.update_download_progress_title));

			builder.setSmallIcon(R.drawable.update_download_icon);
			
			// A maximum of 100 with indeterminate set shows a running bar until real progress is
			// reported.
			builder.setProgress(100, 0, true);
			UpdateDownloadListener listener = new UpdateDownloadListener(
					this, this.context, builder);
			listener.start(this.prefHelper.getLastUpdateInfo());
		}
	}

	@Override
	public void onProgress(int progressRate, long fileSize) {
	}

	@Override
	public void onComplete(File file) {
	}

	@Override
	public void onStart() {
	}
}
