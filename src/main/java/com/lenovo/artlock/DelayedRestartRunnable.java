/*
 * Posted by DelayedRestartAnimatorListener with a 1500 ms delay; when run, it calls fadeOutHint on
 * that listener's screen.
 */
package com.lenovo.artlock;

class DelayedRestartRunnable implements Runnable {
    final DelayedRestartAnimatorListener listener;

    DelayedRestartRunnable(DelayedRestartAnimatorListener animListener) {
        listener = animListener;
    }

    @Override
    public void run() {
        listener.screen.fadeOutHint();
    }
}
