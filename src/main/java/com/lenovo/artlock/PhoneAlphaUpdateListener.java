/*
 * Fades the battery text and clock on each frame. It fades the lock view and unlock target only
 * while descripView is not VISIBLE, and in that case makes them VISIBLE first so the alpha change
 * shows.
 */
package com.lenovo.artlock;

import android.animation.ValueAnimator;
import android.view.View;

class PhoneAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ParentLockScreen screen;

    PhoneAlphaUpdateListener(ParentLockScreen screenVal) {
        screen = screenVal;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (Float)animation.getAnimatedValue();
        screen.batteryText.setAlpha(alpha);
        if (screen.descripView.getVisibility() != View.VISIBLE) {
            screen.lockView.setVisibility(View.VISIBLE);
            screen.lockView.setAlpha(alpha);
            screen.unlockTarget.setVisibility(View.VISIBLE);
            screen.unlockTarget.setAlpha(alpha);
        }
        screen.clockView.setAlpha(alpha);
    }
}
