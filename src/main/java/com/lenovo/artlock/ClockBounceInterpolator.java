/*
 * Maps animation progress onto four joined parabolas, stretching input by 1.1226 so the last
 * segment is reached before progress 1. Each later segment dips to its minimum (0.5, then 0.75,
 * then 0.88) and climbs back to about 1 where the next one starts. For example, input 1.0 gives
 * input2 1.1226, so the last phase applies: (1.1226 - 1.0852)² × 85.7 + 0.88 ≈ 1.0.
 */
package com.lenovo.artlock;

import android.view.animation.Interpolator;

// Piecewise quadratic bounce curve.
class ClockBounceInterpolator implements Interpolator {
    final LenovoViewClock clock;

    ClockBounceInterpolator(LenovoViewClock lenovoViewClock) {
        this.clock = lenovoViewClock;
    }

    private float easeInPhase(float value) {
        return value * value * 11.0f;
    }

    private float easeMidPhase(float value) {
        return value * value * 22.3f;
    }

    private float easeLatePhase(float value) {
        return value * value * 44.6f;
    }

    private float easeOutPhase(float value) {
        return value * value * 85.7f;
    }

    @Override // android.animation.TimeInterpolator
    public float getInterpolation(float input) {
        float input2 = 1.1226f * input;
        if (input2 < 0.5987f) {
            return easeInPhase(input2 - 0.2994f);
        }
        if (input2 < 0.8981f) {
            return easeMidPhase(input2 - 0.7484f) + 0.5f;
        }
        if (input2 < 1.0478f) {
            return easeLatePhase(input2 - 0.973f) + 0.75f;
        }
        return easeOutPhase(input2 - 1.0852f) + 0.88f;
    }
}
