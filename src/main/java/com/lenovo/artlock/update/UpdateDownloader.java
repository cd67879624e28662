/*
 * A download callback that can also start fetching a given update.
 */
package com.lenovo.artlock.update;

public interface UpdateDownloader extends UpdateDownloaderCallback {
	void start(UpdateInfo update_info);
}
