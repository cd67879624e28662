/*
 * Maps animation time to progress with five parabolic pieces over the input stretched by 1.1226.
 * The first piece climbs from 0 to about 1 at x=0.3905. Each later piece dips to its floor (0.5,
 * 0.75, 0.88, then 0.95) and returns to about 1 at its boundary.
 */
package com.lenovo.artlock;

import android.view.animation.Interpolator;

class DecelerateCurveInterpolator implements Interpolator {
    final ParentLockScreen screen;

    DecelerateCurveInterpolator(ParentLockScreen parentLockScreen) {
        screen = parentLockScreen;
    }

    private float curveStart(float x) {
        return x * x * 6.56f;
    }

    private float curveRise(float x) {
        return x * x * 13.0f;
    }

    private float curveSettle(float x) {
        return x * x * 26.3f;
    }

    private float curveOvershoot(float x) {
        return x * x * 50.4f;
    }

    private float curveBounce(float x) {
        return x * x * 84.0f;
    }

    public float getInterpolation(float timeInput) {
        float x = timeInput * 1.1226f;
        // For example, timeInput 1 gives x=1.1226, so the last piece gives 0.0244²×84≈0.05, plus
        // 0.95, which is about 1.
        return x < 0.3905f ? curveStart(x)
             : x < 0.7809f ? curveRise(x - 0.5857f) + 0.5f
             : x < 0.9762f ? curveSettle(x - 0.8786f) + 0.75f
             : x < 1.0738f ? curveOvershoot(x - 1.025f) + 0.88f
             :               curveBounce(x - 1.0982f) + 0.95f;
    }
}
