/*
 * Finishes the owning update-info activity whenever the dialog it listens to is dismissed,
 * whatever the cause, so the screen closes with the dialog.
 */
package com.lenovo.artlock.update;

import android.content.DialogInterface;

class DismissFinishListener implements
		android.content.DialogInterface.OnDismissListener {

	final LenovoUpdateInfoActivity activity;

	DismissFinishListener(final LenovoUpdateInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}

}
