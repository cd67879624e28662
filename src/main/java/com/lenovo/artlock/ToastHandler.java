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
        // Every message shows the same tip, whatever its contents.
        Toast.makeText(this.service.context, R.string.plug_off_charge_tip, Toast.LENGTH_SHORT).show();
    }
}
