package com.lenovo.artlock;

import android.animation.ValueAnimator;

class ParentValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ParentLockScreen screen;

    ParentValueUpdateListener(ParentLockScreen parentLockScreen) {
        screen = parentLockScreen;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float percent = (Float)animation.getAnimatedValue();
        screen.descripView.setFramePercent(percent);
        // A redraw is requested every frame so the new frame percent shows in descripView's
        // drawing.
        screen.descripView.invalidate();
    }
}
