/*
 * On each timer run, posts an empty what-0 message to manager.messageHandler, so the work runs on
 * that handler's thread rather than the timer's.
 */
package com.lenovo.artlock.download;

import java.util.TimerTask;

class LoadTaskTimerTask extends TimerTask {
  final NetWallpapersManager manager;

  LoadTaskTimerTask(final NetWallpapersManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    manager.messageHandler.sendEmptyMessage(0);
  }
}
