/*
 * When run, calls resumeAnim on the screen's clockView.
 */
package com.lenovo.artlock;

class ResumeAnimRunnable implements Runnable {
    final ParentLockScreen screen;

    ResumeAnimRunnable(ParentLockScreen screenVal) {
        screen = screenVal;
    }

    @Override
    public void run() {
        screen.clockView.resumeAnim();
    }
}
