/*
 * Applies one alpha to descripView and descripText on each frame. When visible is false, it uses 1
 * minus the animated value, so a 0-to-1 animator fades the pair out; for example, 0.3 gives 0.7.
 */
package com.lenovo.artlock;

import android.animation.ValueAnimator;

class FlagPairAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ParentLockScreen screen;
    final boolean visible;

    FlagPairAlphaUpdateListener(ParentLockScreen screenVal, boolean visibleVal) {
        screen = screenVal;
        visible = visibleVal;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (Float)animation.getAnimatedValue();
        if (!visible) {
            fraction = 1.0f - fraction;
        }
        screen.descripView.setAlpha(fraction);
        screen.descripText.setAlpha(fraction);
    }
}
