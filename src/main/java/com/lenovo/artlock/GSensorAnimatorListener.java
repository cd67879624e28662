/*
 * Brackets an animation of the lock screen. At start it calls unRegisterGSensor on the activity,
 * shows the clock and battery text, and blocks dragging. At the end it calls registerGSensor,
 * resets their vertical translation to 0, makes lockView opaque and allows dragging again.
 */
package com.lenovo.artlock;

import android.animation.Animator;
import android.view.View;

class GSensorAnimatorListener implements Animator.AnimatorListener {
    final ParentLockScreen screen;

    GSensorAnimatorListener(ParentLockScreen screenVal) {
        screen = screenVal;
    }

    public void onAnimationStart(Animator animation) {
        screen.activity.unRegisterGSensor();
        screen.clockView.setVisibility(View.VISIBLE);
        screen.batteryText.setVisibility(View.VISIBLE);
        screen.canDrag = false;
    }

    public void onAnimationEnd(Animator animation) {
        screen.activity.registerGSensor();
        screen.clockView.setTranslationY(0);
        screen.batteryText.setTranslationY(0);
        screen.lockView.setAlpha(1.0f);
        screen.canDrag = true;
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
