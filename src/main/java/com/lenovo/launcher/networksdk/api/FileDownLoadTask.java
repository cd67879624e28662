/*
 * Holds one file download's callback, source path, save path and downloader. It also derives from
 * the save path whether everything is deleted once the download completes.
 */
package com.lenovo.launcher.networksdk.api;

import com.lenovo.launcher.networksdk.download.Downloader;

/**
 * 文件下载任务
 */
class FileDownLoadTask {
	public FileDownLoad.FileDownLoadCallback callback = null;
	Downloader downloader = null;
	public String path = null;
	public String savePath = null;
	/**
	 * The constructor always overwrites this initial false.
	 */
	public boolean clearAllOnDone = false;
	final FileDownLoad owner;
	public FileDownLoadTask(FileDownLoad owner, FileDownLoad.FileDownLoadCallback callback, String path, String savePath, Downloader downloader) {
		this.owner = owner;
		setCallback(callback);
		setPath(path);
		setSavePath(savePath); 
		// Example: a null savePath gives clearAllOnDone true, so FileDownLoadHandler calls
		// deleteAll on completion; a non-null savePath gives false, so only deleteDB is called.
		if(savePath != null) //若有保存路径，则下载完成后不会清除文件
			setClearAllOnDone(false);
		else                //若没有保存路径，则下载完成后会清除文件
			setClearAllOnDone(true);
		setDownloader(downloader);
	}
	
	public Downloader getDownloader() {
		return downloader;
	}
	
	public void setCallback(FileDownLoad.FileDownLoadCallback cb) {
		this.callback = cb;
	}
	
	public void setDownloader(Downloader downloader) {
		this.downloader = downloader;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	public void setClearAllOnDone(boolean isclearAllOnDone) {
		this.clearAllOnDone = isclearAllOnDone;
	}
	
	public FileDownLoad.FileDownLoadCallback getCallback() {
		return callback;
	}
	
	public void setSavePath(String savepath) {
		this.savePath = savepath;
	}
	
	public boolean isClearAllOnDone() {
		return clearAllOnDone;
	}
}
