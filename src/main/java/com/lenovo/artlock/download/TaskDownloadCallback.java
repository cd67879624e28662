/*
 * Handles the JSON reply to the load-task request. On success it hands the body to the load
 * handler as a what-1 message and calls connectManager.unRegister. On failure it re-posts
 * LOAD_TASK with the same 5000 ms or long backoff that image downloads use.
 */
package com.lenovo.artlock.download;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lenovo.launcher.networksdk.api.JsonRequestCallback;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class TaskDownloadCallback implements JsonRequestCallback {
  /**
   * Counts consecutive failures while connected. It is cleared by a success, by a failure while
   * disconnected, and on reaching the configured limit.
   */
  int failCount;
  final NetWallpapersManager manager;

  TaskDownloadCallback(NetWallpapersManager manager) {
    this.manager = manager;
  }

  @Override
  public HashMap<String, String> getParams() {
    return null;
  }

  @Override
  public void onFailure(String errStr, Header[] headers) {
    Log.d(NetWallpapersManager.logTag, "!!!!!!!!!! task download onFailue errMsg: " + errStr);
    if (!manager.connected) {
      failCount = 0;
    } else {
      failCount++;
      // Example with a limit of 3: the first two connected failures retry after 5000 ms, and the
      // third resets the count and waits the long interval.
      if (failCount >= DownloadConfig.MAX_ATTACK_SERVER) {
        failCount = 0;
        Log.d(NetWallpapersManager.logTag, "wait for 900000ms");
        manager.loadHandler.sendEmptyMessageDelayed(NetWallpapersManager.LOAD_TASK, DownloadConfig.ATTACK_INTERVAL);
      } else {
        Log.d(NetWallpapersManager.logTag, "wait for 5000ms");
        manager.loadHandler.sendEmptyMessageDelayed(NetWallpapersManager.LOAD_TASK, 5000L);
      }
    }
  }

  @Override
  public void onStart(String info) {}

  @Override
  public void onFinish() {
  }

  @Override
  public void onSuccess(JSONObject json, JSONArray array, Header[] headers) {
    Log.d(NetWallpapersManager.logTag, "task download success. ");
    failCount = 0;

    // The JSON travels as text in a Bundle, so parsing happens in the handler's what-1 branch
    // rather than inside this callback.
    Message msg = manager.loadHandler.obtainMessage(1);
    Bundle bundle = new Bundle();
    bundle.putString("jString", json.toString());
    msg.setData(bundle);
    manager.loadHandler.sendMessage(msg);
    manager.connectManager.unRegister();
  }
}
