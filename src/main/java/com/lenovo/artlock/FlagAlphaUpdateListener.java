/*
 * Fades the clock, battery text, lock view and unlock target together on each frame. When visible
 * is false, the animated value is inverted, so a 0-to-1 animator fades them out instead; for
 * example, 0.25 becomes alpha 0.75.
 */
package com.lenovo.artlock;

import android.animation.ValueAnimator;

class FlagAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ParentLockScreen screen;
    final boolean visible;

    FlagAlphaUpdateListener(ParentLockScreen screenVal, boolean visibleVal) {
        screen = screenVal;
        visible = visibleVal;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (Float)animation.getAnimatedValue();
        if (!visible) {
            fraction = 1.0f - fraction;
        }
        screen.clockView.setAlpha(fraction);
        screen.batteryText.setAlpha(fraction);
        screen.lockView.setAlpha(fraction);
        screen.unlockTarget.setAlpha(fraction);
    }
}
