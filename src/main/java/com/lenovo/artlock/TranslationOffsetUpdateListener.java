/*
 * Scales the animator's Float value by a fixed offset and applies it as vertical translation to
 * the wallpaper, shadow, clock and battery text; the three arrow views get that value minus
 * screen.downLength.
 */
package com.lenovo.artlock;

import android.animation.ValueAnimator;

class TranslationOffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ParentLockScreen screen;
    final float offset;

    TranslationOffsetUpdateListener(ParentLockScreen screenVal, float offsetVal) {
        screen = screenVal;
        offset = offsetVal;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        // For example, an animated value of 0.5 with offset 300 gives 150, and with downLength 100
        // the arrows sit at 50.
        float v = (Float)animation.getAnimatedValue() * offset;
        screen.hintArrowDown.setTranslationY(v - screen.downLength);
        screen.downArrow.setTranslationY(v - screen.downLength);
        screen.hintArrowUp.setTranslationY(v - screen.downLength);
        screen.wallpaperView.setTranslationY(v);
        screen.shadowView.setTranslationY(v);
        screen.clockView.setTranslationY(v);
        screen.batteryText.setTranslationY(v);
    }
}
