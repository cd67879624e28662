package com.lenovo.artlock;

import android.graphics.Bitmap;

class WallpaperItem {
    final WallpaperSurfaceView view;
    public float scale;
    public Bitmap bitmap;
    public boolean loaded;
    public int index;

    WallpaperItem(WallpaperSurfaceView surfView) {
        view = surfView;
        // Starts unloaded with no bitmap and a scale of 1; index defaults to 0.
        bitmap = null;
        scale = 1.0f;
        loaded = false;
    }
}
