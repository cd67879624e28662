/*
 * When run, calls updatePhoneView on the screen it was built with.
 */
package com.lenovo.artlock;

class UpdatePhoneViewRunnable implements Runnable {
    final ParentLockScreen screen;

    UpdatePhoneViewRunnable(ParentLockScreen screenVal) {
        screen = screenVal;
    }

    @Override
    public void run() {
        screen.updatePhoneView();
    }
}
