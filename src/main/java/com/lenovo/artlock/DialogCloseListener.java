/*
 * Closes the dialog activity when the bound view is clicked.
 */
package com.lenovo.artlock;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final DialogActivity activity;

    DialogCloseListener(DialogActivity act) {
        this.activity = act;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.finish();
    }
}
