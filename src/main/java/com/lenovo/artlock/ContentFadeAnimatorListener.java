/*
 * Animator listener that lets a ParentLockScreen forget its content fade animator once the
 * animation is over.
 */
package com.lenovo.artlock;

import android.animation.Animator;

/**
 * Drops the screen's reference to a content fade once it has ended or been cancelled.
 */
class ContentFadeAnimatorListener implements Animator.AnimatorListener {
    final ParentLockScreen screen;

    ContentFadeAnimatorListener(ParentLockScreen screenVal) {
        screen = screenVal;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        // Android calls onAnimationEnd after onAnimationCancel as well, which is why the cancel
        // callback can stay empty.
        screen.contentFadeAnimator = null;
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
