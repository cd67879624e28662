/*
 * When an animation ends, flattens the image view to zero width and swaps in a new drawable
 * resource. The new image is then hidden until something scales the view back up.
 */
package com.lenovo.artlock;

import android.animation.Animator;
import android.widget.ImageView;

class ClockImageSwapListener implements Animator.AnimatorListener {
    final LenovoViewClock clock;
    final int resId;
    final ImageView view;

    ClockImageSwapListener(LenovoViewClock lenovoViewClock, ImageView imageView, int resId) {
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
        // Collapsing before the swap keeps the new image out of sight on its first frame.
        this.view.setScaleX(0.0f);
        this.view.setImageResource(this.resId);
    }

    /**
     * Cancel does nothing, so a cancelled animation keeps the old image and its current scale.
     */
    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animation) {
    }
}
