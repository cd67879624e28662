package com.lenovo.artlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The clock's time receiver: a time tick, time change or zone change refreshes the clock.
 */
class ClockHolder extends BroadcastReceiver {
    final LenovoViewClock clock;

    ClockHolder(LenovoViewClock lenovoViewClock) {
        this.clock = lenovoViewClock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.clock.updateTime();
    }
}
