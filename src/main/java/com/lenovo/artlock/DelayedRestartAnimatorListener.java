/*
 * When the animation it listens to ends, posts a DelayedRestartRunnable on the screen 1500 ms
 * later; start, cancel and repeat do nothing.
 */
package com.lenovo.artlock;

import android.animation.Animator;

class DelayedRestartAnimatorListener implements Animator.AnimatorListener {
    final ParentLockScreen screen;

    DelayedRestartAnimatorListener(ParentLockScreen screenVal) {
        screen = screenVal;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        screen.postDelayed(new DelayedRestartRunnable(this), 1500);
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
