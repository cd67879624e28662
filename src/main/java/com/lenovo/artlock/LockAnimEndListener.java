/*
 * Calls showDescrip on the screen when the attached animation ends; Android also delivers
 * onAnimationEnd after a cancel, so a cancelled run calls it too.
 */
package com.lenovo.artlock;

import android.animation.Animator;

class LockAnimEndListener implements Animator.AnimatorListener {
    final ParentLockScreen screen;

    LockAnimEndListener(ParentLockScreen screenVal) {
        screen = screenVal;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        screen.showDescrip();
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
