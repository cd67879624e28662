/*
 * Drives the lock service with system broadcasts in Robolectric and checks what it starts: the two
 * services at boot, the lock activity on screen off, each service restarting the other on time
 * ticks, and a delayed charger toast. Every broadcast goes through the broadcast helper, which
 * runs the main looper so receivers have finished before the started-activity and started-service
 * queues are read. Those queues hand out one entry per read, in order, so each assertion sees only
 * what was started since the last read. Whether screen off locks depends on the lock switch in the
 * default preferences, the call state and whether the keyguard is secure.
 */
package com.lenovo.artlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootStartsTheServiceWhichLocksOnScreenOffButNotDuringACall() {
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        // Boot starts exactly these two services and in this order, so swapping the two reads
        // would fail.
        assertEquals(ManageKeyguard.LOCK_SERVICE, shadowOf(app).getNextStartedService().getAction());
        assertEquals(ManageKeyguard.PROTECT_SERVICE, shadowOf(app).getNextStartedService().getAction());

        // The service is created by hand because Robolectric records started services without
        // creating them, and screen off is only handled once the service exists.
        Robolectric.buildService(LockService.class).create();
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(ArtLockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // A ringing call suppresses the lock activity entirely, and the null read also shows
        // nothing was left queued from the earlier screen off.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Back to idle, the next screen off locks again, so the call state is checked on every
        // broadcast, not once.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(ArtLockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenOffPutsTheSystemLockAsideOnlyWhenItHasNoPassword() {
        // A device that never had a screen lock keeps no stored password quality.
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        // With no secure keyguard, screen off disables the system keyguard lock.
        Robolectric.buildService(LockService.class).create();
        broadcast(Intent.ACTION_SCREEN_OFF);
        // The check relies on every newKeyguardLock call, whatever its tag, reaching the lock the
        // service disabled.
        assertFalse(shadowOf(keyguard.newKeyguardLock("t")).isEnabled());

        // Once the keyguard reports secure, the next screen off leaves the system lock enabled,
        // turning it back on after the first broadcast disabled it.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertTrue(shadowOf(keyguard.newKeyguardLock("t")).isEnabled());
    }

    @Test
    public void nothingStartsOrLocksWhileTheLockIsSwitchedOff() {
        // commit writes synchronously, so the boot receiver already reads the switch as off.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(SettingsValue.KEY_LOCKSCREEN_ONOFF, false).commit();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        // With the switch off, boot starts neither service.
        assertNull(shadowOf(app).getNextStartedService());

        Robolectric.buildService(LockService.class).create();
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void timeTicksKeepProtectServiceWhichKeepsLockService() {
        Robolectric.buildService(LockService.class).create();
        // Drains every service queued by create, so the tick's start is the next entry read.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // No service is listed as running yet, so the tick starts ProtectService.
        broadcast(Intent.ACTION_TIME_TICK);
        assertEquals(ManageKeyguard.PROTECT_SERVICE, shadowOf(app).getNextStartedService().getAction());

        // running replaces the whole list of running services; with ProtectService listed, the
        // next tick starts nothing.
        running(ProtectService.class);
        broadcast(Intent.ACTION_TIME_TICK);
        assertNull(shadowOf(app).getNextStartedService());

        // LockService is not in the list, so ProtectService's start command starts it; the start
        // ids only need to differ.
        Robolectric.buildService(ProtectService.class).create().startCommand(0, 1);
        assertEquals(ManageKeyguard.LOCK_SERVICE, shadowOf(app).getNextStartedService().getAction());
        // Now only LockService is listed, so the second start command starts nothing.
        running(LockService.class);
        Robolectric.buildService(ProtectService.class).create().startCommand(0, 2);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theLockDialogActionShowsThePlugOffTipASecondLater() {
        Robolectric.buildService(LockService.class).create();
        app.sendBroadcast(new Intent(SettingsValue.LOCK_DIALOG_ACTION));
        // At 900 ms no tip has shown; 200 ms more brings it, so its delay lies above 900 ms and at
        // most 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(app.getString(R.string.plug_off_charge_tip), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Robolectric delivers broadcasts through the main looper, and idling runs the receivers and
     * anything they post before the caller asserts.
     */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fakes the running-services list as holding only the given service.
     */
    private void running(Class<?> service) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, service);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
    }
}
