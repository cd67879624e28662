/*
 * Binds one image request to its result handler, save path and retry budget. It creates its
 * Downloader at construction, so the download reports to the loader's handler.
 */
package com.lenovo.launcher.networksdk.api;

import com.lenovo.launcher.networksdk.download.Downloader;

/**
 * 图片下载任务
 */
class ImageTask {
	private ImageLoader.ImageHandler handler = null;
	ImageRequest request = null;
	private Downloader downloader = null;
	private String savePath = null;
	/**
	 * The constructor argument always replaces this initializer; ImageLoadHandler decrements the
	 * count on each download error and stops retrying at 0.
	 */
	public int retryCount = 3; // 默认错误时可尝试重现请求3次，次数用完,就不再请求
	final ImageLoader owner;
	public ImageTask(ImageLoader owner, ImageLoader.ImageHandler handler, ImageRequest request, int retryCount, String savePath) {
		this.owner = owner;
		setHandler(handler);
		setRequest(request);
		setSavePath(savePath);
		this.retryCount = retryCount;
		// request must be non-null here, since request.url is read to build the downloader.
		setDownloader(new Downloader(owner.handler, request.url, savePath, ImageLoader.appContext));
	}
	
	public String getSavePath() {
		return savePath;
	}
	
	public void setHandler(ImageLoader.ImageHandler handler) {
		this.handler = handler;
	}

	public void setRequest(ImageRequest request) {
		this.request = request;
	}
	
	public void setDownloader(Downloader downloader) {
		this.downloader = downloader;
	}
	
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public ImageRequest getRequest() {
		return request;
	}
	
	public ImageLoader.ImageHandler getHandler() {
		return handler;
	}
	
	public Downloader getDownloader() {
		return downloader;
	}
}
