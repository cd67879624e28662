/*
 * Wraps one image URL. getName returns the text after the last '/' (for example, "a/b.jpg" gives
 * "b.jpg"), the whole string when there is no slash, and null for a null URL.
 */
package com.lenovo.artlock.download;

/**
 * Holds the URL of a remote wallpaper image.
 */
public class NetWallpaper {

	String url;

	public NetWallpaper() {
		super();
	}

	public NetWallpaper(String url) {
		super();
		this.url = url;
	}

	public String getName() {
		return (url == null) ? null : url.substring(url.lastIndexOf("/") + 1);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
