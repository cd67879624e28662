/*
 * Background thread that waits half a second and then hands the downloaded file's absolute path to
 * the SUS installer for the manager's package.
 */
package com.lenovo.artlock.update;

import com.lenovo.lps.sus.SUS;

import java.io.File;

class InstallerThread extends Thread {

	final UpdateDownloadListener owner;
	final File file;

	InstallerThread(UpdateDownloadListener owner, File file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void run() {
		try {
			// The 500 ms pause is best effort: an interrupt only cuts the wait short, and
			// installation still proceeds.
			Thread.sleep(500);
		} catch (Exception e) {
		}
		SUS.installAppExt(owner.appContext, file.getAbsolutePath(),
				owner.manager.packageName, 3);
	}

}
