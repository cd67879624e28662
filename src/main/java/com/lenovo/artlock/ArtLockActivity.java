/*
 * Runs the lock screen. onCreate prepares an unlock sound from the assets, makes its own window a
 * system alert shown over the keyguard, adds a ParentLockScreen as a separate overlay through the
 * application WindowManager, and starts listening to the call state. While resumed it also
 * receives battery and alarm broadcasts, and from resume to stop it listens to a gravity or
 * accelerometer sensor. The lock screen reports back through the callback methods, and
 * goToUnlockScreen removes the overlay, plays the sound and finishes. onResume relies on onCreate
 * having built lockScreen, and onPause relies on onResume having registered the receiver.
 */
package com.lenovo.artlock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.reflect.Method;

public class ArtLockActivity extends Activity implements
		MediaPlayer.OnCompletionListener, LenovoKeyguardScreenCallback {

	Handler handler = null;
	private BroadcastReceiver mBatteryReceiver = null;
	private Configuration mConfig;
	private MediaPlayer player;
	// True from a successful prepare until the unlock starts the sound; onCompletion releases it then.
	private boolean playerPrepared = false;
	private int mPadding;
	ParentLockScreen lockScreen;
	WindowManager windowManager;
	WindowManager.LayoutParams overlayLayoutParams;
	TelephonyManager telephonyManager;
    CallStateListener phoneStateListener;

	/**
	 * These are static so the values set in onCreate can be read without a reference to the
	 * activity; they hold the display size in pixels.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	boolean lockViewAdded = false;

	WallpaperSurfaceView wallpaperView = null;
	private int mScaleHeight;
	public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try (final AssetFileDescriptor afd = this.getAssets().openFd(
				"Unlock.ogg")) {
			// Audio errors are only logged, so the lock screen still comes up without the sound.
			// The player keeps its own copy of the descriptor, so afd is closed on every path.
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_SYSTEM);
			player.setOnCompletionListener(this);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			player.prepare();
			playerPrepared = true;
		} catch (IllegalArgumentException e) {
			Log.i("audio", e.getMessage());
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Log.i("audio", e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("audio", e.getMessage());
			e.printStackTrace();
		}
		// 更改窗体类型为系统窗体
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		getWindow().addFlags(
				FLAG_HOMEKEY_DISPATCHED
						| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

		// The density is truncated to an int first. At 1.5 it becomes 1, giving 15, which is
		// raised to the minimum of 20. At 3 the padding is 45 and mScaleHeight is 600.
		final int displayDensity = (int) this.getResources().getDisplayMetrics().density;
		mPadding = 15 * displayDensity;
		if (this.mPadding <= 20) {
			this.mPadding = 20;
		}
		mScaleHeight = 200 * displayDensity;

		Display display = this.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Debug.saveLog("screenWidth = " + screenWidth + "screenHeight = "
				+ screenHeight);
		setView();
		// The call state is listened to for the whole life of the activity; onDestroy stops it
		// with LISTEN_NONE.
		phoneStateListener = new CallStateListener(this);
    	telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    	telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	protected void onDestroy() {
		
		// The overlay belongs to the application context's WindowManager, so it does not go away
		// with this activity and must be removed by hand, unless a call has taken it away.
		if (lockScreen != null) {
			lockScreen.cleanUp();
			if (lockViewAdded) {
				windowManager.removeView(lockScreen);
			}
		}
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE); 
		// A sound never started is released here.
		if (playerPrepared) {
			player.release();
		}
		Debug.saveLog("ondestroy");
		super.onDestroy();
		Debug.saveLog("ondestroy end");
	}

	public void setView() {
		Debug.saveLog(" create lockscreen ******************** ");
		// The configuration is captured only once, the first time a lock screen is built.
		if (this.mConfig == null) {
			this.mConfig = this.getResources().getConfiguration();
		}

		// this serves as the context and also fills the third and fourth parameters.
		lockScreen = new ParentLockScreen(this, this.mConfig, this, this);
		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		addLockView();
		this.handler = new ActivityMessageHandler(this);
	}

	final void addLockView() {
		// This is set before addView; onDestroy removes the overlay only while this flag is true.
		lockViewAdded = true;
		overlayLayoutParams = new WindowManager.LayoutParams();
		overlayLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// The overlay gets the same flags as the activity window, plus an RGBA_8888 format so that
		// it keeps an alpha channel.
		overlayLayoutParams.flags = FLAG_HOMEKEY_DISPATCHED
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		overlayLayoutParams.format = PixelFormat.RGBA_8888;
		windowManager.addView(lockScreen, overlayLayoutParams);
	}

	/**
	 * showBatteryInfo is always true here; only the plugged-in state and the level vary.
	 */
	final void updateBatteryInfo(int status, int level) {
		boolean pluggedIn = isChargingStatus(status);
		if (lockScreen != null) {
			lockScreen.onRefreshBatteryInfo(true, pluggedIn, level);
		}
	}

	/**
	 * Both charging and full count as plugged in; discharging, not charging and unknown give
	 * false.
	 */
	private boolean isChargingStatus(int status) {

		return BatteryManager.BATTERY_STATUS_CHARGING == status || BatteryManager.BATTERY_STATUS_FULL == status;
	}

	private void setPausedState(boolean state) {
	}

	/**
	 * Each onResume creates and registers a new receiver, and the following onPause unregisters
	 * it, so the two calls must stay paired.
	 */
	private void registerBatteryReceiver() {
		// 注册广播接收器，接受电池的状态信息
		IntentFilter inFilter = new IntentFilter();
		inFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		inFilter.addAction("com.android.deskclock.ALARM_ALERT");
		mBatteryReceiver = new BatteryAlarmReceiver(this);
		registerReceiver(mBatteryReceiver, inFilter);
	}

	/**
	 * Returns the first public method, inherited ones included, whose name equals collapse. It
	 * returns null when obj is null or when no such method exists.
	 */
	public Method getCollapseMethod(Object obj) {
		Method collapse = null;
		if (obj != null) {
			Class<?> statusbarManager = obj.getClass();
			Method[] m = statusbarManager.getMethods();
			for (int i = 0; i < m.length; i++) {
				if (m[i].getName().compareTo("collapse") == 0) {
					collapse = m[i];
					break;
				}
			}
		}
		return collapse;

	}

	@Override
	public void goToUnlockScreen() {
		Debug.saveLog("goToUnlockScreen start");
		// The order matters: the lock screen is told of the unlock, cleans up, and then leaves the
		// window. Clearing the field makes onPause and onDestroy skip the lock screen afterwards.
		if (lockScreen != null) {
			lockScreen.onUnlock();
			lockScreen.cleanUp();
			windowManager.removeView(lockScreen);
			lockScreen = null;
		}
		// Without a prepared player the unlock goes on silently.
		if (playerPrepared) {
			// The flag is cleared before start so onDestroy does not release the player while it
			// plays; onCompletion releases it instead.
			playerPrepared = false;
			player.start();
		}
		this.finish();
		Debug.saveLog("goToUnlockScreen end");
	}

	@Override
	public void takeEmergencyCallAction() {

	}

	@Override
	public void pokeWakelock() {

	}

	@Override
	public void pokeWakelock(int millis) {

	}

	/**
	 * Toggles FLAG_FULLSCREEN on this activity's own window, not on the overlay.
	 */
	@Override
	public void setFullscreen(boolean enabled) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (enabled) {
			winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Every key, home included, is reported as handled and super is never called, so no key
	 * reaches the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			return true;
		}
		return true;
	}

	/**
	 * Runs after the unlock sound finishes. playerPrepared is already false by then, so this is
	 * the only release for a sound that was played.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();

	}

	@Override
	public void onAttachedToWindow() {
		Debug.saveLog("onAttachedToWindow");
		super.onAttachedToWindow();
	
	}

	/**
	 * unregisterReceiver needs the receiver registered by the preceding onResume. lockScreen may
	 * be null here once an unlock has happened.
	 */
	@Override
	protected void onPause() {
		Debug.saveLog("onPause");
		/* 停止广播接收器 */
		this.setPausedState(false);
		unregisterReceiver(mBatteryReceiver);
		if (lockScreen != null) {
			lockScreen.onPause();
		}
		super.onPause();
	}

	/**
	 * lockScreen must exist here. It is created in onCreate and set to null only on unlock, which
	 * also finishes the activity.
	 */
	@Override
	protected void onResume() {
		this.setPausedState(true);
		registerBatteryReceiver();
		lockScreen.onResume();
		this.registerGSensor();
		super.onResume();
	}

	/**
	 * The sensor is registered in onResume but released only here, so a pause without a stop keeps
	 * it active. The registered flag stops a second onResume from adding it again.
	 */
	@Override
	protected void onStop() {
		this.unRegisterGSensor();
		super.onStop();
	}

	/**
	 * Each focus change, whether gained or lost, broadcasts a request to close system dialogs;
	 * super is not called.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		this.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	private boolean gSensorRegistered = false;
	private final SensorEventListener gSensorListener = new GSensorListener(this);

	/**
	 * Prefers the gravity sensor and falls back to the accelerometer, both at game rate. With
	 * neither sensor, nothing is registered and the flag stays false, so unRegisterGSensor does
	 * nothing.
	 */
	public void registerGSensor() {
		if (!gSensorRegistered) {
			Log.i("gsensor", "start gsensor");
			Debug.saveLog("registerGSensor sensor: ");
			final SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			android.hardware.Sensor sensor = null;
			if (sensorManager.getDefaultSensor(
					android.hardware.Sensor.TYPE_GRAVITY) != null) {
				sensor = sensorManager.getDefaultSensor(
						android.hardware.Sensor.TYPE_GRAVITY);
				sensorManager.registerListener(gSensorListener, sensor,
						SensorManager.SENSOR_DELAY_GAME);
				gSensorRegistered = true;
			} else if (sensorManager.getDefaultSensor(
					android.hardware.Sensor.TYPE_ACCELEROMETER) != null) {
				sensor = sensorManager.getDefaultSensor(
						android.hardware.Sensor.TYPE_ACCELEROMETER);
				sensorManager.registerListener(gSensorListener, sensor,
						SensorManager.SENSOR_DELAY_GAME);
				gSensorRegistered = true;
			} else {
				gSensorRegistered = false;
			}
		}
	}

	public void unRegisterGSensor() {
		if (gSensorRegistered) {
			Log.i("gsensor", "end gsensor");
			Debug.saveLog("unRegisterGSensor sensor: ");
			final SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			sensorManager.unregisterListener(gSensorListener);
			gSensorRegistered = false;
		}
	}

}
