/*
 * Carries the parameters of one image load: url, local path, target view, error resource id,
 * optional size, and whether the downloaded file is kept. Each constructor sets a different
 * subset, and the fields it skips keep their defaults.
 */
package com.lenovo.launcher.networksdk.api;

import android.widget.ImageView;

/**
 * 图片请求参数
 */
 class ImageRequest {
	 String url = null;
	 String localPath = null;
	 boolean keepFile = false; //下载的图片默认不保留
	 int errorResId;//下载错误时的资源图片
	 ImageView imageView = null;
	 /**
	  * These stay 0 unless the seven-argument constructor is used.
	  */
	 int width = 0, height = 0;
	 final ImageLoader owner;
	 
	ImageRequest(ImageLoader owner, ImageView iv, String url, String localPath, int errResId) {
		this.owner = owner;
		this.imageView = iv;
		this.url = url;
		this.localPath = localPath;
		this.errorResId = errResId;
	}

	ImageRequest(ImageLoader owner, ImageView iv, String url, String localPath, int errResId, int width, int height) {
		this.owner = owner;
		this.imageView = iv;
		this.url = url;
		this.localPath = localPath;
		this.errorResId = errResId;
		this.width = width;
		this.height = height;
	}
	
	ImageRequest(ImageLoader owner, ImageView iv, String url, String localPath, boolean keepFile) {
		this.owner = owner;
		this.imageView = iv;
		this.url = url;
		this.localPath = localPath;
		this.keepFile = keepFile;
	}
}
