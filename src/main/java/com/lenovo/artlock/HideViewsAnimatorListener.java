/*
 * When its animation ends, makes both hint arrows, the down arrow and the hint layout INVISIBLE.
 * It then calls fadeContent(true) when contentState is 0, or fadeDescrip(true) when it is 1.
 */
package com.lenovo.artlock;

import android.animation.Animator;
import android.view.View;

class HideViewsAnimatorListener implements Animator.AnimatorListener {
    final ParentLockScreen screen;

    HideViewsAnimatorListener(ParentLockScreen screen) {
        this.screen = screen;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        screen.hintArrowDown.setVisibility(View.INVISIBLE);
        screen.downArrow.setVisibility(View.INVISIBLE);
        screen.hintLayout.setVisibility(View.INVISIBLE);
        screen.hintArrowUp.setVisibility(View.INVISIBLE);
        // Any other contentState value triggers neither fade.
        if (screen.contentState == 0) {
            screen.fadeContent(true);
        } else if (screen.contentState == 1) {
            screen.fadeDescrip(true);
        }
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
