/*
 * Runs the wallpaper download steps on the handler's looper. LOAD_TASK posts the latest-list
 * request built from the stored server address. What 1 carries that reply's JSON, which is parsed
 * into a LoadTask, scheduled and then cleared. LOAD_WALLPAPER downloads the head of
 * manager.pendingWallpapers into loadPath; the download callbacks re-post it until the queue
 * empties, and then the paths are switched.
 */
package com.lenovo.artlock.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.launcher.networksdk.api.FileDownLoad;
import com.lenovo.launcher.networksdk.api.JsonRequest;

import java.io.File;
import java.io.IOException;

class NetWallpapersHandler extends Handler {
  final NetWallpapersManager manager;

  NetWallpapersHandler(final NetWallpapersManager manager) {
    this.manager = manager;
  }

  @Override
  public void handleMessage(final Message msg) {
    if (msg.what == NetWallpapersManager.LOAD_TASK) {
      Log.d(NetWallpapersManager.logTag, "~~~~~~~~~ MSG_LOAD_TASK ~~~~~~~~~~~");
      // The server base is read from the multi-process preference file, so a value written by
      // another process is seen here. The fixed default applies when nothing is stored.
      final String server = NetWallpapersManager.appContext.getSharedPreferences(
          NetWallpapersManager.ART_PREFS, Context.MODE_MULTI_PROCESS).getString(
          NetWallpapersManager.ART_PREFS_KEY_SERVER, "http://desktop.example");
      final String loadUrl = manager.buildUrl(server
          + "/desktop/screen/latest2?uptime=PUPTIME" + "&version=PVERSION"
          + "&height=PHEIGHT" + "&width=PWIDTH"
          + "&identify=PIDENTIFY");
      JsonRequest jsonRequest = JsonRequest.getInstance();
      if (jsonRequest != null)
        jsonRequest.postRequest(loadUrl, manager.jsonCallback,
            manager.httpClient);
    } else if (msg.what == NetWallpapersManager.LOAD_WALLPAPER) {
      Log.d(NetWallpapersManager.logTag, "~~~~~~~~~ MSG_LOAD_IMAGE ~~~~~~~~~~~");
      // An empty queue means every item was either downloaded or skipped, so this is the
      // completion point.
      if (manager.pendingWallpapers.size() == 0) {
        manager.switchPaths();
        Log.d(
            NetWallpapersManager.logTag,
            "================== congratulation !! all images load success!!! ===================");
        manager.logPrinter.stopLog();
      } else {
        NetWallpaper wallpaper = manager.pendingWallpapers.get(0);
        // A name that resolves outside loadPath, such as ../x.jpg, is dropped without downloading,
        // and the next item is tried at once.
        if (wallpaper != null && !isInsideLoadFolder(manager.loadPath, wallpaper.getName())) {
          Log.d(NetWallpapersManager.logTag, "skip identity: " + wallpaper.getName());
          manager.pendingWallpapers.remove(0);
          manager.loadHandler.sendEmptyMessage(NetWallpapersManager.LOAD_WALLPAPER);
        } else if (wallpaper != null) {
          Log.d(NetWallpapersManager.logTag, "onLoading identity: " + wallpaper.getName());
          manager.downloadId = manager.stripSuffixes(wallpaper
              .getUrl());
          manager.updateLoadProgress(NetWallpapersManager.DownloadProgress.normal);
          FileDownLoad.getInstance().downloadfile(manager.downloadId,
              manager.loadPath + wallpaper.getName(),
              manager.downloadCallback);
        }
      }
    } else if (msg.what == 1) {
      Log.d(NetWallpapersManager.logTag, "~~~~~~~~~ MSG_LOAD_TASK_SUCCESS ~~~~~~~~~~~");
      // What 1 is the message sent by TaskDownloadCallback.onSuccess, with the JSON text stored
      // under the key jString.
      final String jString = msg.getData().getString("jString", null);
      LoadTask loadTask = manager.jsonParser.parser(jString, NetWallpapersManager.appContext);
      manager.scheduleNextLoad(loadTask);
      manager.clearLoadTask();
    }
  }

  /**
   * Resolves both paths canonically and walks up from the target's parent, returning true only if
   * the loadPath folder is an ancestor. Appending x and taking the parent turns a loadPath ending
   * in a separator into that folder itself. Example: with loadPath /d/load/, the name a.jpg gives
   * /d/load, which matches. The name ../b.jpg gives /d and then /, neither matching, so the result
   * is false. An IOException also yields false.
   */
  private static boolean isInsideLoadFolder(final String loadPath, final String name) {
    try {
      final File folder = new File(loadPath + "x").getCanonicalFile().getParentFile();
      File current = new File(loadPath + name).getCanonicalFile().getParentFile();
      while (current != null) {
        if (current.equals(folder)) {
          return true;
        }
        current = current.getParentFile();
      }
      return false;
    } catch (IOException e) {
      return false;
    }
  }
}
