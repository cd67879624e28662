/*
 * Download callbacks for an update. Each event goes to the UpdateManager first and is then
 * reflected in toasts and in an ongoing progress notification built from the shared builder.
 * onStart labels the notification with the cached update file name, onProgress refreshes its bar,
 * and onComplete either cancels it and starts an InstallerThread, or shows only a failure toast
 * when the file is null.
 */
package com.lenovo.artlock.update;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.artlock.R;
import com.lenovo.artlock.update.compat.NotificationCompat;

import java.io.File;

class UpdateDownloadListener extends SUSUpdateDownloader {

	final UpdateManager manager;
	final NotificationCompat.Builder notificationBuilder;

	UpdateDownloadListener(final UpdateManager manager, Context ctx,
			NotificationCompat.Builder notificationBuilder) {
		super(ctx);
		this.manager = manager;
		this.notificationBuilder = notificationBuilder;
	}

	@Override
	public void onComplete(File file) {
		manager.onComplete(file);
		// A null file means the download failed; on this path the progress notification is not
		// cancelled.
		if (null == file) {
			Toast.makeText(appContext,
					R.string.download_fail_comment, Toast.LENGTH_LONG).show();
		} else {
			Log.d("UpdateManager", "downloader.onComplete: " + file.getName());

			manager.notificationHelper.cancelDownloadProgress();

			Toast.makeText(appContext, R.string.download_success_comment,
					Toast.LENGTH_SHORT).show();
			Toast.makeText(appContext, R.string.update_alert_compat,
					Toast.LENGTH_SHORT).show();

			Log.d("UpdateManager", "onComplete: " + file.length());

			new InstallerThread(this, file).start();
		}
	}

	@Override
	public void onProgress(int progress, long totalSize) {
		super.onProgress(progress, totalSize);

		manager.onProgress(progress, totalSize);

		// Progress is treated as a percentage, so the bar maximum is fixed at 100; for example,
		// progress 42 draws a bar 42% full regardless of totalSize.
		notificationBuilder.setProgress(100, progress, false);
		manager.notificationHelper.notifyDownloadProgress(notificationBuilder
				.build());
	}

	@Override
	public void onStart() {
		super.onStart();
		manager.onStart();
		Toast.makeText(appContext, R.string.download_start_comment,
				Toast.LENGTH_LONG).show();
		// Needs the last update info to be cached before the download starts; if it is absent this
		// returns null and reading FileName fails.
		UpdateInfo updateInfo = prefHelper.getLastUpdateInfo();
		notificationBuilder.setContentText(updateInfo.FileName);
		manager.notificationHelper.notifyDownloadProgress(notificationBuilder
				.build());
	}

}
