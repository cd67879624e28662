/*
 * Maps animation time to progress with four parabolic pieces over the input stretched by 1.1226.
 * Each piece reaches about 1 at its boundaries and dips to 0, 0.5, 0.75 and 0.88 respectively.
 */
package com.lenovo.artlock;

import android.view.animation.Interpolator;

class EaseCurveInterpolator implements Interpolator {
    final ParentLockScreen screen;

    EaseCurveInterpolator(ParentLockScreen parentLockScreen) {
        screen = parentLockScreen;
    }

    private float easeStart(float x) {
        return x * x * 11.0f;
    }

    private float easeMid(float x) {
        return x * x * 22.3f;
    }

    private float easeLate(float x) {
        return x * x * 44.6f;
    }

    private float easeEnd(float x) {
        return x * x * 85.7f;
    }

    public float getInterpolation(float timeInput) {
        // For example, timeInput 0 gives easeStart(-0.2994)≈0.99, and timeInput 1 gives
        // 0.0374²×85.7+0.88, which is about 1.
        float x = timeInput * 1.1226f;
        return x < 0.5987f ? easeStart(x - 0.2994f)
             : x < 0.8981f ? easeMid(x - 0.7484f) + 0.5f
             : x < 1.0478f ? easeLate(x - 0.973f) + 0.75f
             :               easeEnd(x - 1.0852f) + 0.88f;
    }
}
