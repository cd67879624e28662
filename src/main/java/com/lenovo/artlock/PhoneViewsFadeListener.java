/*
 * Sets the battery text and clock alpha from the animator on each frame. When descripView is not
 * VISIBLE, it also makes the lock view and unlock target VISIBLE and gives them the same alpha.
 */
package com.lenovo.artlock;

import android.animation.ValueAnimator;
import android.view.View;

class PhoneViewsFadeListener implements ValueAnimator.AnimatorUpdateListener {
    final ParentLockScreen screen;

    PhoneViewsFadeListener(ParentLockScreen screenVal) {
        screen = screenVal;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (Float)animation.getAnimatedValue();
        screen.batteryText.setAlpha(alpha);
        // This is checked on every frame, so showing descripView partway through stops the lock
        // controls from being updated.
        boolean isEmptyState = screen.descripView.getVisibility() != View.VISIBLE;
        if (isEmptyState) {
            screen.lockView.setVisibility(View.VISIBLE);
            screen.lockView.setAlpha(alpha);
            screen.unlockTarget.setVisibility(View.VISIBLE);
            screen.unlockTarget.setAlpha(alpha);
        }
        screen.clockView.setAlpha(alpha);
    }
}
