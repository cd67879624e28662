/*
 * Animator listener that finishes a clock digit change by setting the new image resource and
 * restoring the view's horizontal scale.
 */
package com.lenovo.artlock;

import android.animation.Animator;
import android.widget.ImageView;

/**
 * The grow half of a digit change: when it ends the new image is left at full width, also after a
 * cancel.
 */
class ClockImageFadeInListener implements Animator.AnimatorListener {
    final LenovoViewClock clock;
    final int resId;
    final ImageView view;

    ClockImageFadeInListener(LenovoViewClock lenovoViewClock, ImageView imageView, int resId) {
        this.clock = lenovoViewClock;
        this.view = imageView;
        this.resId = resId;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animation) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        // Both the resource and the scale are set here, so a digit read after the animation shows
        // the new image unscaled; LockScreenTest's clock reading relies on that scale of 1.
        this.view.setImageResource(this.resId);
        this.view.setScaleX(1.0f);
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animation) {
    }
}
