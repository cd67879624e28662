/*
 * Per-package state flag for the update flow, with one shared instance per package name kept in a
 * static map. Callers mark a check or download as started before the work and as finished
 * afterwards. Both canCheckUpdate and canDownloadUpdate pass only while idle, so a check and a
 * download are never marked in progress at once.
 */
package com.lenovo.artlock.update;

import java.util.HashMap;

public class UpdateStatus {

	public static final int STATUS_IDLE = 1;
	public static final int STATUS_CHECKING_UPDATE = 2;
	public static final int STATUS_DOWNLOADING = 3;

	int status = STATUS_IDLE;
	/**
	 * Filled lazily by getInstance and never pruned, so each package's state lasts for the life of
	 * the process.
	 */
	static HashMap<String, UpdateStatus> instances = new HashMap<String, UpdateStatus>();

	private UpdateStatus() {
	}

	public static UpdateStatus getInstance(String pkgName) {
		UpdateStatus instance = instances.get(pkgName);
		if (instance == null) {
			instance = new UpdateStatus();
			instances.put(pkgName, instance);
		}
		return instance;
	}

	public void markCheckingUpdate() {
		status = STATUS_CHECKING_UPDATE;
	}

	public void markCheckingUpdateFinished() {
		status = STATUS_IDLE;
	}

	public void markDownloadingUpdate() {
		status = STATUS_DOWNLOADING;
	}

	public void markDownloadingUpdateFinished() {
		status = STATUS_IDLE;
	}

	public boolean canCheckUpdate() {
		return status == STATUS_IDLE;
	}

	public boolean canDownloadUpdate() {
		return status == STATUS_IDLE;
	}

	public int getStatus() {
		return status;
	}

}
