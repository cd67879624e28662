/*
 * Moves a view vertically by copying each frame's animated value into its translationY. The
 * animator must produce Float values, or the cast fails.
 */
package com.lenovo.artlock;

import android.animation.ValueAnimator;
import android.view.View;

class ClockTranslateYUpdater implements ValueAnimator.AnimatorUpdateListener {
    final LenovoViewClock clock;
    final View view;

    ClockTranslateYUpdater(LenovoViewClock lenovoViewClock, View view) {
        this.clock = lenovoViewClock;
        this.view = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator animation) {
        float translateYValue = (Float) animation.getAnimatedValue();
        this.view.setTranslationY(translateYValue);
    }
}
