/*
 * Answers two connectivity questions through ConnectivityManager: whether any network is currently
 * connected, and whether the Wi-Fi network is.
 */
package com.lenovo.artlock.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
	Context context;
	ConnectivityManager connectivityManager;

	public NetworkHelper(Context context) {
		this.context = context;
		this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 判断当前网络是否连接
	 * @return
	 */
	public boolean isConnected() {
		// A null active network means nothing is connected, so the result is false.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断当前连接的是否是WIFI连接
	 * @return  true 是WIFI    
	 */
	public boolean isWiFiConnected() {
		// Returns false when there is no Wi-Fi network info or Wi-Fi is not connected.
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null && wifiInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
}
