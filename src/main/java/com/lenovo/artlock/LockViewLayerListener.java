package com.lenovo.artlock;

import android.animation.Animator;
import android.view.View;

class LockViewLayerListener implements Animator.AnimatorListener {
    final LockView view;

    LockViewLayerListener(LockView lockView) {
        this.view = lockView;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
        // The hardware layer caches the view in a GPU layer while it animates.
        this.view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animation) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        // The layer is dropped on both end and cancel so it does not outlive the animation.
        this.view.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animation) {
        this.view.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
