/*
 * Drives the switch to the description view. At animation start it stops the lock animation,
 * fetches the Description for the current wallpaper's description name from the
 * NetWallpapersManager instance, and loads it into descripView with its frame percent reset to 0.
 * At the end it sets contentState to 1, which HideViewsAnimatorListener and
 * WallpaperAnimationListener check.
 */
package com.lenovo.artlock;

import android.animation.Animator;

import com.lenovo.artlock.download.Description;
import com.lenovo.artlock.download.NetWallpapersManager;

class DescriptionAnimatorListener implements Animator.AnimatorListener {
    final ParentLockScreen screen;

    DescriptionAnimatorListener(ParentLockScreen parentLockScreen) {
        screen = parentLockScreen;
    }

    public void onAnimationStart(Animator animation) {
        screen.stopLockAnim();
        String wallpaperName = screen.wallpaperView.getWallpaperDescriptionName();
        NetWallpapersManager manager = NetWallpapersManager.getInstance(screen.mContext);
        Description description = manager.getDescription(wallpaperName);
        screen.descripView.setFramePercent(0.0f);
        screen.descripView.setDescription(description);
    }

    public void onAnimationEnd(Animator animation) {
        screen.contentState = 1;
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
