/*
 * Copies each frame's animated value into the image view's horizontal scale. The animator must
 * produce Float values, or the cast throws.
 */
package com.lenovo.artlock;

import android.animation.ValueAnimator;
import android.widget.ImageView;

class ClockHandScaleUpdater implements ValueAnimator.AnimatorUpdateListener {
    final LenovoViewClock clock;
    final ImageView view;

    ClockHandScaleUpdater(LenovoViewClock lenovoViewClock, ImageView imageView) {
        this.clock = lenovoViewClock;
        this.view = imageView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator animation) {
        // Only X scale is driven; the Y scale is left unchanged.
        float scaleXValue = (Float) animation.getAnimatedValue();
        this.view.setScaleX(scaleXValue);
    }
}
