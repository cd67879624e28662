/*
 * Collects this app's own package details: version name and code, display label, and the
 * SUS_APPKEY and SUS_CHANNEL values from the manifest meta-data. Every field is filled once in the
 * constructor. If a package lookup throws NameNotFoundException, the stack trace is printed and
 * the fields not yet set keep their defaults.
 */
package com.lenovo.artlock.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class LockAppInfo {
	public int mAppIcon;
	public int mVersionCode;
	public String mVersionName;
	public String mAppName;
	public String mPackageName;
	public String mAppKey;
	public String mAppChannel;
	private ApplicationInfo appInfo;
	private PackageManager packageManager;

	public LockAppInfo(Context context) {
		this.mPackageName = context.getPackageName();
		this.packageManager = context.getPackageManager();
		try {
			// Flags 0 are enough here, because only the version name and code are read from the
			// PackageInfo.
			PackageInfo packageInfo = packageManager.getPackageInfo(mPackageName, 0);
			this.mVersionName = packageInfo.versionName;
			this.mVersionCode = packageInfo.versionCode;
			/**
			 *  SUS 的配置读取自 manifest 里面的 meta-data
			 */
			this.appInfo = packageManager.getApplicationInfo(mPackageName,PackageManager.GET_META_DATA);
			// loadLabel returns a CharSequence; String.valueOf turns it into a String.
			this.mAppName = String.valueOf(appInfo.loadLabel(packageManager));
			if (appInfo != null && appInfo.metaData != null) {
				mAppKey = appInfo.metaData.getString("SUS_APPKEY");
				mAppChannel = appInfo.metaData.getString("SUS_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the ApplicationInfo read in the constructor, so it depends on that lookup having
	 * succeeded.
	 */
	public Drawable loadIcon() {
		return appInfo.loadIcon(packageManager);
	}
}
