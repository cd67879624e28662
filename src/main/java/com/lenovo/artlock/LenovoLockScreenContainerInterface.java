/*
 * Lifecycle and status calls for a lock screen container; ArtLockActivity makes the same-named
 * calls, except onRefreshCarrierInfo, on ParentLockScreen.
 */
package com.lenovo.artlock;

public interface LenovoLockScreenContainerInterface {

    void cleanUp();

    void onPause();

    void onResume();

    void onRefreshBatteryInfo(boolean showBatteryInfo, boolean pluggedIn,
            int batteryLevel);

    void onRefreshCarrierInfo(CharSequence plmn, CharSequence spn);

}
