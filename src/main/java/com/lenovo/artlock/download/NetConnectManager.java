/*
 * Decides whether downloading may go ahead on the current network: Wi-Fi always counts, and other
 * network types count only when the boolean preference "pref_download_wallpaper" is true. A
 * preference listener keeps that flag current. The manager builds a NetworkChangeReceiver with
 * itself and registers it for connectivity broadcasts. It also stores the ConnectListener list;
 * nothing in this class calls those listeners.
 */
package com.lenovo.artlock.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * NetConnectManager manage the state of the network
 *
 */
public class NetConnectManager implements SharedPreferences.OnSharedPreferenceChangeListener {

	/** CONNECTIVITY_CHANGE_ACTION is Monitoring network state changes */
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	private Context context;
	private BroadcastReceiver receiver;
	ConnectivityManager connectivityManager;
	/**
	 * Cached copy of the preference, kept current by onSharedPreferenceChanged.
	 */
	boolean mobileNetEnabled;
	/**
	 * A plain list: the same listener can be added twice, and removeListener removes only the
	 * first match.
	 */
	List<ConnectListener> connectListeners = new ArrayList<ConnectListener>();
	private boolean registered = false;

	/** prefs is SharedPreferences */
	private static SharedPreferences prefs = null;

	public interface ConnectListener {

		/** Connect */
		void onConnect();

		/** DisConnect */
		void onDisConnect();
	}

	/**
	 * Constructor
	 */
	public NetConnectManager(Context context) {
		this.mobileNetEnabled = false;
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		connectivityManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.readMobileNetPreference();
		receiver = new NetworkChangeReceiver(this);
	}

	/**
	 * Reads the mobile network preference and listens for its changes.
	 */
	private void readMobileNetPreference() {
		mobileNetEnabled = prefs.getBoolean("pref_download_wallpaper", false);
		Log.d("netwallpaper", "isMobileNetEnable = " + mobileNetEnabled);
		// Android SharedPreferences keep only a weak reference to the listener, so updates stop if
		// this manager is no longer referenced elsewhere.
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	public void addListener(ConnectListener listener) {
		connectListeners.add(listener);
	}

	/**
	 * clear listener
	 */
	public void clear() {
		connectListeners.clear();
	}

	/**
	 * Check whether the network connection
	 */
	public boolean isConnect() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// No active network gives false. A mobile network with the preference off gives false,
		// while Wi-Fi gives true either way.
		if (info != null && (mobileNetEnabled || info.getType() == ConnectivityManager.TYPE_WIFI)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (key.equals("pref_download_wallpaper")) {
			mobileNetEnabled = prefs.getBoolean("pref_download_wallpaper", false);
			Log.d("netwallpaper", "isMobileNetEnable changed to " + mobileNetEnabled);
		}
	}

	/**
	 * register receiver monitors network
	 */
	public void register() {
		// registered is set before registering, so a second call is skipped while the receiver is
		// registered.
		if (receiver == null || !registered) {
			Log.d("netwallpaper", "register wifi");
			this.registered = true;
			IntentFilter intentFilter = new IntentFilter(CONNECTIVITY_CHANGE_ACTION);
			context.registerReceiver(receiver, intentFilter);
		}
	}

	public void removeListener(ConnectListener listener) {
		connectListeners.remove(listener);
	}

	/**
	 * unRegister
	 */
	public void unRegister() {
		Log.d("netwallpaper", "unregister wifi");
		// registered is cleared first. Unregistering a receiver that is not registered throws
		// IllegalArgumentException, which is caught and printed here.
		try {
			this.registered = false;
			if (receiver != null)
				context.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
