package com.lenovo.artlock.update;

import java.io.File;

/**
 * Calls for one download come in this order: onStart, any number of onProgress, then onComplete
 * with the file, or null on failure.
 */
public interface UpdateDownloaderCallback {
	
	/**
	 * 通过  SUSListener的  onUpdateNotification中的 EventType 成为下载开始或者失败  标志
	 */
	void onStart();

	/**
	 * @param progressRate      下载的进度
	 * @param fileSize   总的文件大小
	 */
	void onProgress(int progressRate, long fileSize);

	/**
	 * 通过  SUSListener的  onUpdateNotification中的 EventType 成为下载开始或者失败  标志
	 * @param file      下载好了的文件      null 表示失败
	 */
	void onComplete(File file);
}
