/*
 * Puts a view back at its resting vertical position after an animation finishes, by clearing
 * translationY to zero.
 */
package com.lenovo.artlock;

import android.animation.Animator;
import android.view.View;

class ClockTranslateResetListener implements Animator.AnimatorListener {
    final LenovoViewClock clock;
    final View view;

    ClockTranslateResetListener(LenovoViewClock lenovoViewClock, View view) {
        this.clock = lenovoViewClock;
        this.view = view;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * Only a normal end resets the offset.
     */
    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        this.view.setTranslationY(0.0f);
    }

    /**
     * A cancelled animation leaves the view at whatever offset it had reached.
     */
    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animation) {
    }
}
