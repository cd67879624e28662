/*
 * Turns each connectivity broadcast into onConnect or onDisConnect calls on every listener
 * registered with the given NetConnectManager.
 */
package com.lenovo.artlock.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

class NetworkChangeReceiver extends BroadcastReceiver{

	final NetConnectManager manager;
	NetworkChangeReceiver(NetConnectManager mgr){
		this.manager = mgr;
	}
	

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("netwallpaper", "NETWORK_STATE_CHANGED_ACTION");
		NetworkInfo networkInfo = manager.connectivityManager.getActiveNetworkInfo();
		// Connected means an active network exists and is Wi-Fi, or mobile data is allowed; no
		// active network, or mobile data when not allowed, counts as disconnected.
		if(networkInfo != null && (manager.mobileNetEnabled || networkInfo.getType() == ConnectivityManager.TYPE_WIFI)){
			Log.d("netwallpaper", "net connected");
			for(int i=0;i<manager.connectListeners.size();i++){
				manager.connectListeners.get(i).onConnect();
			}
		}else{
			Log.d("netwallpaper", "net disconnected");
			for(int i=0;i<manager.connectListeners.size();i++){
				manager.connectListeners.get(i).onDisConnect();
			}
		}
	}
	
}
