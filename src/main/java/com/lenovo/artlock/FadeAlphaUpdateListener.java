/*
 * On each animation frame, copies the animator's current Float value straight onto hintText's
 * alpha, so the animator's start and end values decide the fade.
 */
package com.lenovo.artlock;

import android.animation.ValueAnimator;

class FadeAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ParentLockScreen screen;

    FadeAlphaUpdateListener(ParentLockScreen parentLockScreen) {
        screen = parentLockScreen;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (Float)animation.getAnimatedValue();
        screen.hintText.setAlpha(alpha);
    }
}
