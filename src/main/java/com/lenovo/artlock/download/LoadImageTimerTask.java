/*
 * TimerTask that passes each of its runs on to the NetWallpapersManager's messageHandler.
 */
package com.lenovo.artlock.download;

import java.util.TimerTask;

/**
 * Runs on the Timer thread. It only posts what 1 to messageHandler, so the work runs on that
 * handler's looper.
 */
class LoadImageTimerTask extends TimerTask {
  final NetWallpapersManager manager;

  LoadImageTimerTask(final NetWallpapersManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    manager.messageHandler.sendEmptyMessage(1);
  }
}
