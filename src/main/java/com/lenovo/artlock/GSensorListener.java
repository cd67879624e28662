/*
 * Turns accelerometer or gravity readings into a move command for the lock screen wallpaper. Only
 * the x-axis value is used. It is sorted into three bands, and handleXDirection maps each band
 * onto a wallpaper call. The wallpaper view is fetched from the lock screen once and cached on the
 * activity.
 */
package com.lenovo.artlock;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

class GSensorListener implements SensorEventListener {
    final ArtLockActivity activity;

    GSensorListener(ArtLockActivity act) {
        this.activity = act;
    }

    @Override // android.hardware.SensorEventListener
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        switch (type) {
            // values[0] is acceleration along the x axis.
            case Sensor.TYPE_ACCELEROMETER:
            // Both sensor types share this path because the accelerometer case falls through.
            case Sensor.TYPE_GRAVITY:
                float xAcceleration = event.values[0];
                // The dead zone is uneven: from -1.5 up to 1.0 counts as still. For example, -2.0
                // moves right, 0.3 stops, and 1.2 moves left.
                if (xAcceleration < -1.5f) {
                    handleXDirection(1);
                    Debug.saveDebugLog("type = " + type + "X_derection: " + xAcceleration);
                    Log.i("gsensor", "type = " + type + ",X_derection: " + xAcceleration);
                    return;
                } else if (xAcceleration > 1.0f) {
                    Debug.saveDebugLog("type = " + type + "X_derection: " + xAcceleration);
                    handleXDirection(0);
                    Log.i("gsensor", "type = " + type + ",X_derection: " + xAcceleration);
                    return;
                } else {
                    Debug.saveDebugLog("type = " + type + "X_derection: " + xAcceleration);
                    handleXDirection(-1);
                    Log.i("gsensor", "type = " + type + ",X_derection: " + xAcceleration);
                    return;
                }
            // Other sensor types are ignored.
            default:
                return;
        }
    }

    // Positive tilts right, zero tilts left, negative stops the wallpaper movement.
    private void handleXDirection(int direction) {
        // Movement is applied when there is no lock screen or when it reports a normal state.
        if (this.activity.lockScreen == null || this.activity.lockScreen.isNormal()) {
            // The wallpaper view is looked up lazily and kept on the activity, so later events
            // skip the lookup.
            if (this.activity.wallpaperView == null && this.activity.lockScreen != null) {
                this.activity.wallpaperView = this.activity.lockScreen.getWallpaperView();
            }
            // With no lock screen and no cached wallpaper view, the event has no effect.
            if (this.activity.wallpaperView != null) {
                if (direction > 0) {
                    this.activity.wallpaperView.turnToRightMove();
                } else if (direction == 0) {
                    this.activity.wallpaperView.turnToLeftMove();
                } else {
                    this.activity.wallpaperView.turnToBreak();
                }
            }
        } else {
            Log.i("gsensor", "mView is not normal");
        }
    }

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
