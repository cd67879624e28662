/*
 * Animator listener that sets the ParentLockScreen's description fade field back to null when that
 * fade finishes.
 */
package com.lenovo.artlock;

import android.animation.Animator;

/**
 * Drops the screen's reference to a description fade once it has ended or been cancelled.
 */
class DescripFadeAnimatorListener implements Animator.AnimatorListener {
    final ParentLockScreen screen;

    DescripFadeAnimatorListener(ParentLockScreen screenVal) {
        screen = screenVal;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        // A cancelled animator also reaches onAnimationEnd on Android, so this one line covers
        // both endings.
        screen.descripFadeAnimator = null;
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
