package com.lenovo.artlock.download;

/**
 * Maps to the stored codes: dismiss "-3", interrupt "-1", complete "-2"; normal adds one to the
 * count.
 */
public enum NetWallpapersManager$DownloadProgress {
		dismiss, interrupt, complete, normal
}
