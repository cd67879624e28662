/*
 * Finishes the about screen when the view it is attached to is clicked.
 */
package com.lenovo.artlock;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
	final AboutActivity activity;

	FinishOnClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
