/*
 * Click handler for the download confirmation: it checks connectivity, starts the update download
 * through the activity's update manager, then dismisses the activity's dialog.
 */
package com.lenovo.artlock.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lenovo.artlock.R;

class DownloadConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final LenovoUpdateInfoActivity activity;

	DownloadConfirmListener(final LenovoUpdateInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no network it shows a toast and returns before either the download starts or the
		// dialog is dismissed.
		if (!activity.networkHelper.isConnected()) {
			Toast.makeText(activity, R.string.download_while_no_network,
					Toast.LENGTH_LONG).show();
			return;
		}

		activity.updateManager.downloadUpdate();

		activity.dialog.dismiss();
	}

}
