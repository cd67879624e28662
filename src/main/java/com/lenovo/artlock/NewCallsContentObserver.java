/*
 * Content observer that turns each change notification into a delayed message 2 for the screen's
 * LockContentObserverHandler.
 */
package com.lenovo.artlock;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public class NewCallsContentObserver extends ContentObserver {
    final ParentLockScreen screen;

    public NewCallsContentObserver(ParentLockScreen screen, Context context, Handler handler) {
        // onChange runs on this handler's looper.
        super(handler);
        this.screen = screen;
    }

    @Override
    public void onChange(boolean selfChange) {

        // Debounce: each change drops the pending query and re-arms it 1 s later, so a burst of
        // call-log writes causes a single query.
        screen.mLockContentObserverHandler.removeMessages(2);
        // Example: changes at 0, 300 and 700 ms leave a single message, which is handled at 1700
        // ms.
        screen.mLockContentObserverHandler.sendEmptyMessageDelayed(2,
                1000);
    }
}
