/*
 * Writes the animator's current Float value to the alpha of both descripView and descripText on
 * every frame, so the two fade together.
 */
package com.lenovo.artlock;

import android.animation.ValueAnimator;

class ParentPairAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    final ParentLockScreen screen;

    ParentPairAlphaListener(ParentLockScreen screenVal) {
        screen = screenVal;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (Float)animation.getAnimatedValue();
        screen.descripView.setAlpha(alpha);
        screen.descripText.setAlpha(alpha);
    }
}
