/*
 * Handler that answers message 2, which NewCallsContentObserver posts with a delay, by re-reading
 * the missed-call count from the call log and passing a changed value to the screen.
 */
package com.lenovo.artlock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LockContentObserverHandler extends Handler {
    final ParentLockScreen screen;

    public LockContentObserverHandler(ParentLockScreen screen, Looper looper) {
        super(looper);
        this.screen = screen;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs on the observer thread. Views are refreshed only when the missed-call count
        // actually changes.
        switch (msg.what) {
            case 2:
                // The call-log query runs on the looper given to the constructor, which need not
                // be the main thread.
                int missedcall = Utilities.getMissedCallNum(screen.mContext);
                if (missedcall != screen.missedCallCount) {
                    screen.missedCallCount = missedcall;
                    screen.refreshMissedCallCount();
                }
                break;
        }
    }
}
