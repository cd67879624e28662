/*
 * Hides hintText once its animation ends, using INVISIBLE so the view keeps its layout space; the
 * start, cancel and repeat callbacks do nothing.
 */
package com.lenovo.artlock;

import android.animation.Animator;
import android.view.View;

class HideHintAnimatorListener implements Animator.AnimatorListener {
    final ParentLockScreen screen;

    HideHintAnimatorListener(ParentLockScreen screen) {
        this.screen = screen;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        screen.hintText.setVisibility(View.INVISIBLE);
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
