package com.lenovo.artlock;

import android.animation.Animator;

class LockViewLayerListener implements Animator.AnimatorListener {
    final LockView view;

    LockViewLayerListener(LockView lockView) {
        this.view = lockView;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
        // 2 is View.LAYER_TYPE_HARDWARE, which caches the view in a GPU layer while it animates.
        this.view.setLayerType(2, null);
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animation) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        // 0 is LAYER_TYPE_NONE. It is set on both end and cancel so the layer does not outlive the
        // animation.
        this.view.setLayerType(0, null);
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animation) {
        this.view.setLayerType(0, null);
    }
}
