/*
 * Robolectric tests of ArtLockActivity's lock screen, each run on a fresh activity with the clock
 * in 12-hour mode and the zone set to UTC. The tests send real broadcasts, phone states and touch
 * events, advance the paused main looper with idle, and then read views, window-manager overlays
 * and preferences. The helpers turn the clock's digit images back into text, send battery intents,
 * list overlays and synthesize drags.
 */
package com.lenovo.artlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.lenovo.artlock.download.NetWallpapersManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<ArtLockActivity> controller;
    private ArtLockActivity activity;
    private ParentLockScreen screen;

    @Before
    public void openTheLock() {
        TestHost.newProcess();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Forces the 12-hour clock that the "hh" pattern in expected assumes.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        // As LockService and the intro's button open it.
        controller = Robolectric.buildActivity(ArtLockActivity.class,
                new Intent().setClassName(app, ArtLockActivity.class.getName())).setup();
        activity = controller.get();
        screen = activity.lockScreen;
        // Runs the work the lock posts while opening, before any test starts.
        idle(500);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void showsTheClockTheDateAndTheChargingText() {
        // The time is read both before and after the zone broadcast and the 3 s idle, so a minute
        // turning in between still matches one of the two.
        ZonedDateTime before = ZonedDateTime.now(ZoneId.of("Asia/Kolkata"));
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        idle(3000);
        String shown = clock();
        ZonedDateTime after = ZonedDateTime.now(ZoneId.of("Asia/Kolkata"));
        assertTrue(shown + " vs " + expected(before), shown.equals(expected(before)) || shown.equals(expected(after)));

        // Each battery intent reaches the screen through BatteryAlarmReceiver and the activity's
        // handler; battery() idles 100 ms so the handler has run before the text is read.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 50);
        assertEquals("Charging 50%", screen.batteryText.getText().toString());
        battery(BatteryManager.BATTERY_STATUS_FULL, 100);
        assertEquals("Charged", screen.batteryText.getText().toString());
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 40);
        assertEquals("", screen.batteryText.getText().toString());
    }

    @Test
    public void aDragUpPastTheThresholdUnlocksAndAShortOneSpringsBack() {
        int x = screen.getWidth() / 2;
        // A 40 px drag up is too short to unlock, so the wallpaper has to return to translation 0,
        // within 0.5 px.
        drag(x, 300, x, 260);
        idle(1000);
        assertEquals(0f, screen.wallpaperView.getTranslationY(), 0.5f);
        assertTrue(overlays().contains(screen));
        assertFalse(activity.isFinishing());
        // Turned to the next picture, the unlock is counted for it and the picture remembered.
        drag(screen.getWidth() - 20, 200, 20, 200);
        idle(1000);
        // A 200 px drag passes the threshold. The unlock is counted in the "tracker" preferences
        // under "unlock:" plus the picture name, the key Tracker.unlock writes.
        drag(x, 300, x, 100);
        idle(1000);
        assertFalse(overlays().contains(screen));
        assertTrue(activity.isFinishing());
        assertEquals(1L, app.getSharedPreferences("tracker", Context.MODE_PRIVATE).getLong("unlock:_s2green.jpg", 0));
        assertEquals("_s2green.jpg", NetWallpapersManager.getInstance(app).getWallpaperName(app));
    }

    @Test
    public void unlocksAlsoWhenTheUnlockSoundFailedToLoad() {
        // The activity from @Before is torn down first, so the player settings below apply to a
        // freshly built one.
        controller.pause().stop().destroy();
        // The player knows no such sound and, as a device's does, refuses to start unprepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        activity = Robolectric.buildActivity(ArtLockActivity.class).setup().get();
        screen = activity.lockScreen;
        idle(500);
        int x = screen.getWidth() / 2;
        drag(x, 300, x, 100);
        idle(1000);
        assertFalse(overlays().contains(screen));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGuideSurvivesItsSurfaceBeingCreatedAgain() {
        // As when the lock goes to the background and comes back.
        Cling cling = new Cling(activity);
        SurfaceHolder holder = cling.getHolder();
        // There is no assertion: the test passes as long as two create and destroy rounds throw
        // nothing.
        cling.surfaceCreated(holder);
        cling.surfaceDestroyed(holder);
        cling.surfaceCreated(holder);
        cling.surfaceDestroyed(holder);
    }

    @Test
    public void aCallTakesTheOverlayAwayAndIdleBringsItBack() {
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // OFFHOOK takes the overlay off the window manager while the activity stays, and IDLE adds
        // it back.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idle(100);
        assertFalse(overlays().contains(screen));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(100);
        assertTrue(overlays().contains(screen));

        // An alarm during a call closes the lock, whose overlay is already away.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent("com.android.deskclock.ALARM_ALERT"));
        idle(100);
        // Destroy runs onDestroy, which removes the overlay; here the overlay is already gone, and
        // the closing assert checks it stays away.
        controller.pause().stop().destroy();
        assertFalse(overlays().contains(screen));
    }

    @Test
    public void anAlarmTakesTheLockAway() {
        app.sendBroadcast(new Intent("com.android.deskclock.ALARM_ALERT"));
        // The alarm only finishes the activity, and the overlay goes in onDestroy, which is why
        // destroy runs before the overlay check.
        idle(100);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(overlays().contains(screen));
    }

    @Test
    public void showsTheDownloadProgress() {
        NetWallpapersManager manager = NetWallpapersManager.getInstance(app);
        // idle(100) after each update lets the change reach the description text before it is
        // read.
        manager.updateLoadProgress(NetWallpapersManager.DownloadProgress.interrupt);
        idle(100);
        assertEquals("New wallpapers: download interrupted", screen.descripText.getText().toString());
        manager.updateLoadProgress(NetWallpapersManager.DownloadProgress.complete);
        idle(100);
        assertEquals("New wallpapers: download complete", screen.descripText.getText().toString());
        manager.updateLoadProgress(NetWallpapersManager.DownloadProgress.normal);
        idle(100);
        assertEquals("New wallpapers: 1/0 downloaded", screen.descripText.getText().toString());
    }

    private String expected(ZonedDateTime t) {
        // Example: at 10:05, "hhmm" gives "1005" and the replace makes it "10005", matching the
        // digit names 10, 0, 0 and 5; at 09:05 the string stays "0905". The date part is
        // upper-cased, so the day name comes out in capitals.
        return t.format(DateTimeFormatter.ofPattern("hhmm")).replaceFirst("^1", "10")
                + t.format(DateTimeFormatter.ofPattern(" M/d/yy EEE", Locale.US)).toUpperCase(Locale.US);
    }

    /** The digits the clock shows (10 for the leading one) and its date line. */
    private String clock() {
        LenovoViewClock clock = screen.clockView;
        StringBuilder sb = new StringBuilder();
        for (ImageView digit : Arrays.asList(clock.hourTens, clock.hourOnes, clock.minuteTens, clock.minuteOnes)) {
            // A scale of 1 shows that the digit's change animation is over, since
            // ClockImageFadeInListener restores it at the end.
            assertEquals(1f, digit.getScaleX(), 0f);
            // The shadow drawable remembers the resource id it was created from, and the entry
            // name after "clock_digit_" is the digit.
            String name = app.getResources().getResourceEntryName(shadowOf(digit.getDrawable()).getCreatedFromResId());
            sb.append(name.substring("clock_digit_".length()));
        }
        return sb + " " + clock.dateText.getText();
    }

    private void battery(int status, int level) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_LEVEL, level));
        idle(100);
    }

    private List<?> overlays() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // These are the views currently added to the window manager, which is where the lock
        // screen sits as an overlay.
        return wm.getViews();
    }

    private void drag(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // A drag is one down, ten moves and one up. The moves are evenly spaced 16 ms apart, so
        // 300 to 100 goes 20 px per step, and the up comes at 200 ms.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static void idle(long millis) {
        // idleFor advances the paused main looper's clock by that span and runs every task that
        // falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
