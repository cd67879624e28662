/*
 * Applies one animation progress value to each of the first childCount children of a layout on
 * every frame.
 */
package com.lenovo.artlock;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

class LockViewChildAnimator implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Fixed at construction, so children added later are not animated.
     */
    final int childCount;
    final LinearLayout container;
    final LockView view;

    LockViewChildAnimator(LockView lockView, int childCount, LinearLayout linearLayout) {
        this.view = lockView;
        this.childCount = childCount;
        this.container = linearLayout;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        for (int i = 0; i < this.childCount; i++) {
            // Only the final child is flagged as last. With childCount 3, the flags are false,
            // false and true.
            this.view.applyItemTransition(this.container.getChildAt(i), progress, i == this.childCount - 1);
        }
    }
}
