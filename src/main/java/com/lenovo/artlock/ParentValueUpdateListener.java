package com.lenovo.artlock;

import android.animation.ValueAnimator;

class ParentValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ParentLockScreen screen;

    ParentValueUpdateListener(ParentLockScreen parentLockScreen) {
        screen = parentLockScreen;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float parentValue = (Float)animation.getAnimatedValue();
        screen.descripView.setParentValue(parentValue);
        // A redraw is requested every frame so the new parent value shows in descripView's
        // drawing.
        screen.descripView.invalidate();
    }
}
