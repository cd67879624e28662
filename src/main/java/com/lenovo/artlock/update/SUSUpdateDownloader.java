/*
 * Downloads the stored update package through SUS and reports through the UpdateDownloaderCallback
 * methods. start either reports an existing file of the expected size at once, or marks the
 * package's UpdateStatus as downloading, registers itself as the SUS listener and asks SUS to
 * download. onUpdateNotification then maps SUS events to onProgress and onComplete and clears the
 * downloading mark on success or failure. The callbacks here only log; because
 * onUpdateNotification is final, subclasses change behaviour through the callbacks.
 */
package com.lenovo.artlock.update;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.lps.sus.EventType;
import com.lenovo.lps.sus.SUS;
import com.lenovo.lps.sus.SUSListener;

import java.io.File;

public class SUSUpdateDownloader implements UpdateDownloader, SUSListener  {
	/**
	 * Downloaded files are looked up in this directory by their UpdateInfo file name.
	 */
	public static final String DIR_UPDATE = "/mnt/sdcard/SUSdownload/";

	UpdateStatus updateStatus;
	UpdatePrefHelper prefHelper;
	Context appContext;
	File currentFile;

	public SUSUpdateDownloader(Context context) {
		this(context, context.getPackageName());
	}

	public SUSUpdateDownloader(Context ctx, String packageName) {
		this.appContext = ctx.getApplicationContext();
		this.updateStatus = UpdateStatus.getInstance(packageName);
		this.prefHelper = new UpdatePrefHelper(this.appContext);
	}

	public File getDownloadedFile(UpdateInfo updateInfo) {
		return new File(DIR_UPDATE, updateInfo.FileName);
	}

	@Override
	public void onComplete(File updateFile) {
		Log.d("SUSUpdateDownloader", "onComplete");
	}
	@Override
	public void onProgress(int progress, long totalSize) {
	}
	@Override
	public void onStart() {
		Log.d("SUSUpdateDownloader", "start");
	}

	@Override
	public final void onUpdateNotification(EventType event, String msg, Object obj, long time) {
		// Events not listed here are ignored. Every listed failure reports onComplete(null), as
		// the callback contract expects. The download-start event reports nothing: start() has
		// already called onStart().
		switch (event) {
		case SUS_DOWNLOADSTART:
			break;
		case SUS_DOWNLOADPROGRESS:
			if (obj != null) {
				Bundle bundle = (Bundle) obj;
				// SUS supplies progress in a Bundle, with the rate under "rate" and the total size
				// under "filesize".
				onProgress(bundle.getInt("rate"), bundle.getLong("filesize"));
			}
			break;
		case SUS_DOWNLOADCOMPLETE:
			// The downloading mark is cleared before the callback runs. On success the callback
			// gets the file chosen in start.
			this.updateStatus.markDownloadingUpdateFinished();	
			onComplete(this.currentFile);
			break;
		case SUS_FAIL_DOWNLOAD_EXCEPTION:
		case SUS_FAIL_DOWNOLADFOLDER_FOLDER_NOTEXIST:
		case SUS_FAIL_INSUFFICIENTSTORAGESPACE:
		case SUS_FAIL_NETWORKUNAVAILABLE:
			this.updateStatus.markDownloadingUpdateFinished();
			onComplete(null);
			break;
		}
	}

	@Override
	public void start(UpdateInfo update_info) {
		// If SUS reports an update already started, nothing is started and no callback runs.
		if (SUS.isVersionUpdateStarted()) {
			Log.e("SUSUpdateDownloader", "start: already downloading.");
		} else {
			try {
				SUS.setSDKPromptDisableFlag(true);
				// Size holds the full package size as text; a null or non-numeric value throws
				// here and ends in the catch, which only logs.
				long updateSize = Long.parseLong(update_info.Size);
				File file = getDownloadedFile(update_info);
				// For example, a Size of "5242880" and an existing file of 5242880 bytes call
				// onComplete(file) with no download and no onStart.
				if (file.exists() && file.length() == updateSize) {
					Log.e("SUSUpdateDownloader", "start: already download.");
					onComplete(file);
				} else {
					this.updateStatus.markDownloadingUpdate();
					onStart();
					// Stored so that SUS_DOWNLOADCOMPLETE can hand the same file to onComplete.
					this.currentFile = getDownloadedFile(update_info);
					SUS.setSUSListener(this);
					//先设置SUS通知进度条不可用
					SUS.setNotificationProgressDisableFlag(true);
					// The download request uses the query_result of the UpdateInfo stored in
					// UpdatePrefHelper, not the argument's.
					SUS.downloadAppExt(this.appContext, this.prefHelper.getLastUpdateInfo().query_result);
				}
			} catch (Exception e) {
				Log.e("SUSUpdateDownloader", "start: error happens.");
				e.printStackTrace();
			}
		}
	}
}
