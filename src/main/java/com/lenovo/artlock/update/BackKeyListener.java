/*
 * Dialog key listener that consumes the back key, so a back press does not trigger the dialog's
 * own back handling.
 */
package com.lenovo.artlock.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements
		android.content.DialogInterface.OnKeyListener {

	final LenovoUpdateInfoActivity activity;

	BackKeyListener(final LenovoUpdateInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only a back event with repeat count 0 returns true; other keys and auto-repeated back
		// events return false and reach the dialog's default handling.
		return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
	}

}
