package com.lenovo.artlock.download;

/**
 * Receives the path of the wallpaper directory that changed.
 */
public interface NetWallpapersManager$NetWallpaperListener {

    void onDirChanged(String path);
}
