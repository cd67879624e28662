/*
 * Sends saveLog messages to the Android debug log under the ArtLock tag.
 */
package com.lenovo.artlock;

import android.util.Log;

public class Debug {
	public final static void saveDebugLog(String msg) {
	}

	public final static void saveLog(String msg) {
		Log.d("ArtLock", msg);
	}

}
