/*
 * Runs on the thread that Reaper.reaperOn starts. It reads Reaper.tracker when it runs and, if a
 * tracker exists, enables reporting and initializes it with the stored context; otherwise it does
 * nothing.
 */
package com.lenovo.artlock.reaper;

import android.content.Context;
import android.util.Log;

final class TrackerInitializer implements Runnable {
    final Context context;

    TrackerInitializer(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (Reaper.tracker != null) {
            Reaper.setReportEnabled(Reaper.tracker, true);
            Log.v("Reaper", "reaperOn call sTracker.initialize : " + Reaper.reaperOnCalls);
            Reaper.tracker.initialize(context);
        }
    }
}
