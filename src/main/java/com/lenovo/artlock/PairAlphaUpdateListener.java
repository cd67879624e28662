/*
 * On each frame, gives descripView and descripText the same alpha from the animator's Float value,
 * keeping the description image and text in step.
 */
package com.lenovo.artlock;

import android.animation.ValueAnimator;

class PairAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ParentLockScreen screen;

    PairAlphaUpdateListener(ParentLockScreen screenVal) {
        screen = screenVal;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (Float)animation.getAnimatedValue();
        screen.descripView.setAlpha(alpha);
        screen.descripText.setAlpha(alpha);
    }
}
