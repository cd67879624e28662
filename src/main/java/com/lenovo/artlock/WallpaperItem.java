package com.lenovo.artlock;

import android.graphics.Bitmap;

class WallpaperItem {
    final WallpaperSurfaceView view;
    public float scale;
    public Bitmap bitmap;
    public boolean loaded;
    public int maxImgOffset;

    WallpaperItem(WallpaperSurfaceView surfView) {
        view = surfView;
        // Starts unloaded with no bitmap and a scale of 1; maxImgOffset defaults to 0.
        bitmap = null;
        scale = 1.0f;
        loaded = false;
    }
}
