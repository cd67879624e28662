/*
 * Sets backPressed on the cling before calling relaunchWithPause, so VideoCompletionListener later
 * skips its own relaunch.
 */
package com.lenovo.artlock;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final VideoCling cling;

    SkipClickListener(VideoCling clingVal) {
        cling = clingVal;
    }

    @Override
    public void onClick(View view) {
        cling.backPressed = true;
        cling.relaunchWithPause();
    }
}
