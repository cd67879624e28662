/*
 * Shows a dialog that touches outside it cannot dismiss. It records alter_popup as true in
 * settings_prefers as soon as it opens and hands the OK button to DialogCloseListener.
 */
package com.lenovo.artlock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

public class DialogActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		this.setFinishOnTouchOutside(false);
		final SharedPreferences p = this.getSharedPreferences(
				"settings_prefers", Context.MODE_PRIVATE);
		p.edit().putBoolean("alter_popup", true).apply();
		final TextView okButton = (TextView) this
				.findViewById(R.id.btnDialogOK);
		okButton.setOnClickListener(new DialogCloseListener(this));
	}
}
