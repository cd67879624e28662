/*
 * Sets the screen's contentState back to 0 when the animation ends, so HideViewsAnimatorListener
 * later fades the main content instead of the description.
 */
package com.lenovo.artlock;

import android.animation.Animator;

class ResetStateAnimatorListener implements Animator.AnimatorListener {
    final ParentLockScreen screen;

    ResetStateAnimatorListener(ParentLockScreen screenVal) {
        screen = screenVal;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        screen.contentState = 0;
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
