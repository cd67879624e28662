/*
 * On click, starts the system set-new-password activity and then DialogActivity from the cling,
 * without finishing the cling.
 */
package com.lenovo.artlock;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.view.View;

class SetPasswordClickListener implements View.OnClickListener {
    final VideoCling cling;

    SetPasswordClickListener(VideoCling clingVal) {
        cling = clingVal;
    }

    @Override
    public void onClick(View view) {
        Intent pwdIntent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        cling.startActivity(pwdIntent);
        cling.startActivity(new Intent(cling, DialogActivity.class));
    }
}
