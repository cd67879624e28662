/*
 * Requests a lock screen sends to its host; ArtLockActivity implements all of them.
 */
package com.lenovo.artlock;

public interface LenovoKeyguardScreenCallback {

    void goToUnlockScreen();

    void takeEmergencyCallAction();

    void pokeWakelock();

    void pokeWakelock(int millis);

    void setFullscreen(boolean enabled);

}
