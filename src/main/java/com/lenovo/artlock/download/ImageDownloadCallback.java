/*
 * Receives the result of each image download and keeps the wallpaper queue moving. On success it
 * marks the head of manager.pendingWallpapers as loaded, removes it, and posts the next
 * LOAD_WALLPAPER while connected. On failure it re-posts LOAD_WALLPAPER after a delay that grows
 * once failures pile up.
 */
package com.lenovo.artlock.download;

import android.util.Log;

import com.lenovo.launcher.networksdk.api.FileDownLoad.FileDownLoadCallback;

class ImageDownloadCallback implements FileDownLoadCallback {
  /**
   * Counts consecutive failures while connected. Any success, any failure while disconnected, and
   * reaching the configured limit each reset it to zero.
   */
  int failCount;
  final NetWallpapersManager manager;

  ImageDownloadCallback(NetWallpapersManager manager) {
    this.manager = manager;
  }

  @Override
  public void onFailure(String errMsg) {
    Log.d(NetWallpapersManager.logTag, "!!!!!!!!!! image download onFailue errMsg: " + errMsg);
    // While disconnected no retry is queued, and the count starts fresh for the next connected
    // session.
    if (!manager.connected) {
      failCount = 0;
    } else {
      failCount++;
      // Example with a limit of 3: failures one and two retry after 5000 ms, and the third resets
      // the count and waits the long interval instead.
      if (failCount >= DownloadConfig.MAX_ATTACK_SERVER) {
        failCount = 0;
        Log.d(NetWallpapersManager.logTag, "wait for 900000ms");
        manager.loadHandler.sendEmptyMessageDelayed(NetWallpapersManager.LOAD_WALLPAPER, DownloadConfig.ATTACK_INTERVAL);
      } else {
        Log.d(NetWallpapersManager.logTag, "wait for 5000ms");
        manager.loadHandler.sendEmptyMessageDelayed(NetWallpapersManager.LOAD_WALLPAPER, 5000L);
      }
    }
  }

  @Override
  public void onFinish() {}

  @Override
  public void onSuccess(String dsId) {
    failCount = 0;
    if (manager.pendingWallpapers.size() > 0)
      manager.markLoaded(manager.pendingWallpapers.get(0).getName());
    manager.pendingWallpapers.remove(0);
    if (manager.connected)
      manager.loadHandler.sendEmptyMessage(NetWallpapersManager.LOAD_WALLPAPER);
  }

  @Override
  public void onUpdate(long current, long total) {}
}
