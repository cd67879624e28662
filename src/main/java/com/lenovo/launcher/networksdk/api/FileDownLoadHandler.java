/*
 * Receives a download's progress and error messages on this handler's thread. It finds the task by
 * its path in the owner's tasks map and forwards each message to that task's callback. A progress
 * message marked complete calls onUpdate, onSuccess with the save path and onFinish. It then
 * unregisters the task and cleans up its downloader: fully when the task had no save path, and
 * only its database otherwise. An error message unregisters the task and then calls onFailure and
 * onFinish. Messages for a path that is not registered are dropped.
 */
package com.lenovo.launcher.networksdk.api;

import android.os.Handler;
import android.os.Message;

import com.lenovo.launcher.networksdk.download.DownLoadConst;
import com.lenovo.launcher.networksdk.download.Downloader;

/**
 * 处理下载器的消息传递
 */
class FileDownLoadHandler extends Handler {
	final FileDownLoad fileDownLoad;

	FileDownLoadHandler(FileDownLoad owner) {
		super();
		fileDownLoad = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case -4889: // 下载传递的消息
			String path = msg.getData().getString(
					DownLoadConst.HANDLER_PROGRESS_PATH); // 标识路径
			long done = msg.getData().getLong(
					DownLoadConst.HANDLER_PROGRESS_DONE);
			long totallen = msg.getData().getLong(
					DownLoadConst.HANDLER_PROGRESS_TOTALLEN);
			String savePath = msg.getData().getString(
					DownLoadConst.HANDLER_PROGRESS_SAVEPATH); // 完成后保存路径
			boolean isCompletedDone = msg.getData().getBoolean(
					DownLoadConst.HANDLER_PROGRESS_COMPLETEDONE);
			FileDownLoadTask task = fileDownLoad.tasks.get(path);
			if (task != null) {
				FileDownLoad.FileDownLoadCallback cb =  task.getCallback();
				Downloader downloader = task.getDownloader();
				if (isCompletedDone) {
					// 完成下载任务，将缓存的请求信息 和 实例都去掉
					if (cb != null) {
						cb.onUpdate(done, totallen);
						cb.onSuccess(savePath);
						cb.onFinish();
					}
					// Removal comes after the callbacks, so the task is still registered while
					// onSuccess and onFinish run.
					fileDownLoad.removeTask(path); // 从请求列表中删除
					if (task.isClearAllOnDone()) { 
						downloader.deleteAll();
					} else {
						downloader.deleteDB();
					}
				} else { //未完成
					if (cb != null)
						cb.onUpdate(done, totallen);
				}
			}

			break;
		case -4890: // 下载错误传递的消息
			String errorpath = msg.getData().getString(DownLoadConst.HANDLER_PROGRESS_PATH);
			String errorMsg = msg.getData().getString(DownLoadConst.HANDLER_PROGRESS_ERRORMSG);
			FileDownLoadTask errTask = fileDownLoad.tasks.get(errorpath);
			if (errTask != null) {
				// Here the task is unregistered before onFailure runs, the reverse of the
				// completion order.
				fileDownLoad.removeTask(errorpath);
				FileDownLoad.FileDownLoadCallback cb = errTask.getCallback();
				if(cb != null) {
					cb.onFailure(errorMsg);
					cb.onFinish();
				}
			}
			
			break;
		}
	}
}
