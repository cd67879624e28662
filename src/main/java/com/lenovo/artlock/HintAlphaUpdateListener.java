/*
 * On each frame, sets hintText's alpha to the animator's current Float value; the animator's range
 * decides whether the hint fades in or out.
 */
package com.lenovo.artlock;

import android.animation.ValueAnimator;

class HintAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ParentLockScreen screen;

    HintAlphaUpdateListener(ParentLockScreen screenVal) {
        screen = screenVal;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (Float)animation.getAnimatedValue();
        screen.hintText.setAlpha(alpha);
    }
}
