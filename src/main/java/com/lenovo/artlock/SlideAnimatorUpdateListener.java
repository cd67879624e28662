/*
 * Moves the lock screen's views vertically by the animated offset on each frame, and fades the
 * lock view and unlock target as the offset goes negative.
 */
package com.lenovo.artlock;

import android.animation.ValueAnimator;

class SlideAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ParentLockScreen screen;

    SlideAnimatorUpdateListener(ParentLockScreen screenVal) {
        screen = screenVal;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float offset = (Float)animation.getAnimatedValue();
        screen.batteryText.setTranslationY(offset);
        screen.clockView.setTranslationY(offset);
        screen.wallpaperView.setTranslationY(offset);
        screen.shadowView.setTranslationY(offset);
        screen.wallpaperIcon.setTranslationY(offset);
        screen.lockView.setTranslationY(offset);
        screen.unlockTarget.setTranslationY(offset);
        screen.descripView.setTranslationY(offset);
        screen.descripText.setTranslationY(offset);
        // Alpha is 1 + offset/dragThreshold clamped to 0..1; with dragThreshold 200, an offset of
        // -50 gives 0.75, -200 or lower gives 0, and any positive offset gives 1.
        float alpha = Math.max(0, Math.min(1 + offset / (screen.dragThreshold * 1.0f), 1.0f));
        screen.lockView.setAlpha(alpha);
        screen.unlockTarget.setAlpha(alpha);
    }
}
