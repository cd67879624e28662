/*
 * Uses the view Animation callbacks; when the animation ends it calls goToUnlockScreen on the
 * screen's callback, so unlocking waits for the animation to finish.
 */
package com.lenovo.artlock;

import android.view.animation.Animation;

class UnlockAnimationListener implements Animation.AnimationListener {
    final ParentLockScreen screen;

    UnlockAnimationListener(ParentLockScreen screenVal) {
        screen = screenVal;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        screen.mCallback.goToUnlockScreen();
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
