/*
 * Broadcast receiver that refreshes one clock view.
 */
package com.lenovo.artlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The clock's time receiver: a time tick, time change or zone change refreshes the clock.
 */
class TimeChangeReceiver extends BroadcastReceiver {
    final LenovoViewClock clock;

    TimeChangeReceiver(LenovoViewClock lenovoViewClock) {
        this.clock = lenovoViewClock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked, so the filter the receiver is registered with alone
        // decides which broadcasts cause a refresh.
        this.clock.updateTime();
    }
}
