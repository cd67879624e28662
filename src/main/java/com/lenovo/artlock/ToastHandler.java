package com.lenovo.artlock;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {
    final LockService service;

    ToastHandler(LockService s) {
        this.service = s;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        // Duration 0 is Toast.LENGTH_SHORT; every message shows the same tip, whatever its
        // contents.
        Toast.makeText(this.service.context, (int) R.string.plug_off_charge_tip, 0).show();
    }
}
