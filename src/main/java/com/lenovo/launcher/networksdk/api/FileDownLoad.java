/*
 * Keeps one download task per URL and drives each through a Downloader queued on the shared
 * DownloadTaskManager. Every downloadfile variant either reuses the task already registered for
 * the URL, swapping in the new callback and resuming it if paused, or builds a new Downloader with
 * this object's handler, wraps it in a FileDownLoadTask and queues it. Pause, resume and delete
 * look the task up by URL, and removeTask keeps the map and the manager's id set in step. The
 * singleton must first be created on the main thread.
 */
package com.lenovo.launcher.networksdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.launcher.networksdk.LogUtil;
import com.lenovo.launcher.networksdk.download.DownloadTaskManager;
import com.lenovo.launcher.networksdk.download.Downloader;

import java.util.HashMap;

public class FileDownLoad {

	private static String tag = FileDownLoad.class.getSimpleName();
	private static FileDownLoad instance = null;
	/**
	 * Keyed by URL, so repeated requests for one URL share a single task and only the latest
	 * callback is kept.
	 */
	HashMap<String, FileDownLoadTask> tasks = new HashMap<String, FileDownLoadTask>();

	private DownloadTaskManager taskManager = null;
	private Handler handler = new FileDownLoadHandler(this);

	private FileDownLoad() {

		// getInstance has no locking, so creating the instance only on the main thread keeps it
		// single; on any other thread this throws and instance stays null.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new RuntimeException("Cannot instantiate outside UI thread.");
		}
		taskManager = DownloadTaskManager.getInstance();

	}

	final void removeTask(String url) {
		tasks.remove(url);
		taskManager.removeTaskIdSet(url);
	}

	public static FileDownLoad getInstance() {

		if (instance == null) {
			instance = new FileDownLoad();
		}

		return instance;
	}

	/**
	 * 将下载的文件删除
	 * 
	 * @param url
	 */
	public boolean deleteDownLoad(String url) {
		FileDownLoadTask dtask = tasks.get(url);
		if (dtask == null) {
			return false;
		}

		Downloader downloader = dtask.getDownloader();
		// Without a downloader the task stays registered and false is returned; otherwise the task
		// is unregistered before deleteAll is called.
		if (downloader != null) {
			this.removeTask(url);
			downloader.deleteAll();
			return true;
		}
		return false;
	}

	/**
	 * 连接网络下载
	 * 
	 * @param mContext
	 * @param url
	 *            地址
	 * @param path
	 *            保存地址
	 * @param callback
	 *            回调
	 */
	public boolean downloadfile(Context mContext, String url, String path,
			FileDownLoad.FileDownLoadCallback callback) {
		// Only callback and url are checked; context and path are passed on as given.
		if (callback == null||url==null||"".equals(url)) {
			return false;
		}
		FileDownLoadTask dtask = tasks.get(url);
		// For a URL already registered, path and context are ignored and the existing Downloader
		// is reused.
		if (dtask != null) {
			LogUtil.d(
					tag,
					LogUtil.getLineInfo()
							+ "This url is exist!!! replace callback!!! url="
							+ url);
			Downloader downloader = dtask.getDownloader();
			dtask.setCallback(callback);
			// Only a paused downloader is resumed; any other state is left alone.
			if (downloader != null && downloader.isPause()) {
				downloader.resume();
				LogUtil.d(tag, LogUtil.getLineInfo() + "dTask.resume");
			}
		} else {
			LogUtil.d(tag, LogUtil.getLineInfo() + "new one Downloader for url="
					+ url);
			Downloader downloader = new Downloader(handler, url, path,
					mContext);
			dtask = new FileDownLoadTask(this, callback, url, path, downloader);
			tasks.put(url, dtask);

			taskManager.addDownloadTask(downloader);
		}
		return true;
	}

	/**
	 * 连接网络下载
	 * 
	 * @param mContext
	 * @param url
	 *            地址
	 * @param path
	 *            保存地址
	 * @param callback
	 *            回调
	 * @param lengthHeaderField
	 *            根据Head 某个字段来获取长度
	 * @param headers
	 *            请求头
	 */
	public boolean downloadfile(Context mContext, String url, String path,
			FileDownLoad.FileDownLoadCallback callback, String lengthHeaderField,
			HashMap<String, String> headers) {
		// With both extras null this falls back to the plain overload; if either is set the header
		// path is taken, though a URL already registered ignores both.
		if (lengthHeaderField == null && headers == null) {
			return downloadfile(mContext, url, path, callback);
		}
		if (callback == null||url==null||"".equals(url)) {
			return false;
		}
		FileDownLoadTask dtask = tasks.get(url);
		if (dtask != null) {
			LogUtil.d(
					tag,
					LogUtil.getLineInfo()
							+ "This url is exist!!! replace callback!!! url="
							+ url);
			Downloader downloader = dtask.getDownloader();
			dtask.setCallback(callback);
			if (downloader != null && downloader.isPause()) {
				downloader.resume();
				LogUtil.d(tag, LogUtil.getLineInfo() + "dTask.resume");
			}
		} else {
			LogUtil.d(tag, LogUtil.getLineInfo() + "new one Downloader for url="
					+ url);
			Downloader downloader = new Downloader(handler, url, path,
					mContext);
			// Header settings go on the Downloader before it is handed to the manager.
			downloader.setLengthHeaderField(lengthHeaderField);
			downloader.setHeaders(headers);
			dtask = new FileDownLoadTask(this, callback, url, path, downloader);
			tasks.put(url, dtask);
			taskManager.addDownloadTask(downloader);
		}
		return true;
	}

	/**
	 * 连接网络下载
	 * 
	 * @param url
	 *            地址
	 * @param path
	 *            保存地址
	 * @param callback
	 *            回调
	 */
	public boolean downloadfile(String url, String path,
			FileDownLoad.FileDownLoadCallback callback) {
		if (callback == null||url==null||"".equals(url)) {
			return false;
		}
		FileDownLoadTask dtask = tasks.get(url);
		if (dtask != null) {
			LogUtil.d(tag, "This url is exist!!! replace callback!!! url=" + url);
			Downloader downloader = dtask.getDownloader();
			dtask.setCallback(callback);
			if (downloader != null && downloader.isPause()) {
				downloader.resume();
				LogUtil.d(tag, LogUtil.getLineInfo() + "dTask.resume");
			}
		} else {
			// Unlike the other overloads, this one needs no Context and uses the Downloader
			// constructor that takes 0L.
			Downloader downloader = new Downloader(handler, url, 0L, path);
			dtask = new FileDownLoadTask(this, callback, url, path, downloader);
			tasks.put(url, dtask);
			taskManager.addDownloadTask(downloader);
		}
		return true;
	}

	/**
	 * 暂停下载
	 * 
	 * @param url
	 */
	public boolean pauseDownLoad(String url) {
		// Returns false when the URL has no task. Pausing keeps the task registered, so
		// resumeDownLoad or a repeated downloadfile can continue it.
		FileDownLoadTask dtask = tasks.get(url);

		if (dtask != null) {
			Downloader downloader = dtask.getDownloader();
			if (downloader != null) {
				downloader.pause();
				return true;
			}
		}
		return false;
	}

	/**
	 * 继续下载
	 * 
	 * @param url
	 */
	public boolean resumeDownLoad(String url) {
		// resume is called whatever the downloader's current state; false comes only when the URL
		// has no task or the task has no downloader.
		FileDownLoadTask dtask = tasks.get(url);
		if (dtask != null) {
			Downloader downloader = dtask.getDownloader();
			if (downloader != null) {
				downloader.resume();
				return true;
			}
		}
		return false;

	}

	public interface FileDownLoadCallback {
		/**
		 * 获取 统计
		 * 
		 * @param len
		 *            应该获取的长度
		 * @param start
		 *            已经下载的长度
		 */
		public void onUpdate(long len, long start);

		/**
		 * 
		 * 下载失败
		 * 
		 * @param err
		 */
		public void onFailure(String err);

		/**
		 * 下载成功
		 */
		public void onSuccess(String path);

		public void onFinish();

	}

}
