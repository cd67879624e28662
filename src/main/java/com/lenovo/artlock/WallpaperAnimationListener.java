/*
 * Reacts to WallpaperSurfaceView events for the lock screen. Leaving the last or first wallpaper
 * calls fadeContent(true), and moving to it calls fadeContent(false). Animation end and wallpaper
 * selection bring the description back when contentState is 1. A left move advances the cling when
 * it is on STEP_DRAG_LEFT.
 */
package com.lenovo.artlock;

import android.view.View;

class WallpaperAnimationListener implements WallpaperSurfaceView.AnimationListener {
    final ParentLockScreen screen;

    WallpaperAnimationListener(ParentLockScreen screenVal) {
        screen = screenVal;
    }

    public void onAlphaAnimation(float alpha) {
    }

    public void onExitLastOrFirst() {
        screen.fadeContent(true);
    }

    public void onMoveLastOrFirst() {
        screen.fadeContent(false);
    }

    public void onAnimationStart() {
        Debug.saveLog("~~~~~~~~~~~ onAnimationStart ~~~~~~~~~~~~~~~~");
    }

    public void onAnimationEnd() {
        Debug.saveLog("~~~~~~~~~~~ onAnimationEnd ~~~~~~~~~~~~~~~~");
        if (screen.contentState == 1) {
            screen.descripView.setVisibility(View.VISIBLE);
            screen.descripText.setVisibility(View.VISIBLE);
        }
    }

    public void onWallpaperSelected() {
        Debug.saveLog("~~~~~~~~~~~ onWallpaperSelected ~~~~~~~~~~~~~~~~");
        if (screen.contentState == 1) {
            screen.showDescrip();
        }
    }

    public void onMoveRight() {
    }

    public void onMoveLeft() {
        // The null check lets this run when no cling exists; stepNext fires only on the drag-left
        // step.
        if (screen.cling != null && screen.cling.getCurrStep() == Cling.STEP_DRAG_LEFT) {
            screen.cling.stepNext();
        }
    }
}
