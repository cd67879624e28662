/*
 * After the animation ends, removes descripView and descripText from layout with GONE, then calls
 * showContent and startLockAnim on the screen, in that order.
 */
package com.lenovo.artlock;

import android.animation.Animator;
import android.view.View;

class HidePairAnimatorListener implements Animator.AnimatorListener {
    final ParentLockScreen screen;

    HidePairAnimatorListener(ParentLockScreen parentLockScreen) {
        screen = parentLockScreen;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        screen.descripView.setVisibility(View.GONE);
        screen.descripText.setVisibility(View.GONE);
        screen.showContent();
        screen.startLockAnim();
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
