/*
 * Runs the lock screen, wallpaper saving and a download in one simulated process, then checks the
 * weekly report that MyReceiver sends to analytics on its daily broadcast. at moves the app's
 * clock to a chosen weekday. swipeAndUnlock performs the gestures whose pictures feed the unlock
 * and viewing-time counts, and collect fires the daily broadcast and groups the events it produces
 * by action. The report goes out only on a Monday with a connected network, once per Monday, and
 * the counts start over after it.
 */
package com.lenovo.artlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.lenovo.artlock.download.NetWallpapersManager;
import com.lenovo.artlock.reaper.Reaper;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi", instrumentedPackages = "com.lenovo.artlock")
public class TrackerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        // Order matters: statics are reset and the network connected before the manager is
        // created, so it binds to this test's application.
        TestHost.newProcess();
        TestHost.network(ConnectivityManager.TYPE_WIFI);
        NetWallpapersManager.getInstance(app);
    }

    @Test
    public void weeklyReportSendsTheWeeksFiguresOnTheFirstMondayRun() throws Exception {
        at(Calendar.MONDAY);
        // Two unlocks, each after a swipe; index 1 is the picture on screen at unlock.
        String unlocked1 = swipeAndUnlock(1000)[1];
        String unlocked2 = swipeAndUnlock(1000)[1];
        WallpaperObserver.FileInfo saved = new WallpaperObserver(app).getCurrentWallpaperPath();
        // One saved picture: the one currently shown.
        NetWallpapersManager.getInstance(app).saveImage(saved);
        StubServer server = TestHost.serve(new File("stubs/server/data"));
        try {
            // Downloads from the stub server's data folder and waits up to 20 s of real time for
            // the progress to read complete. The server is stopped even when the wait fails.
            NetWallpapersManager.getInstance(app).loadTask(false);
            SharedPreferences art = app.getSharedPreferences(NetWallpapersManager.ART_PREFS, 0);
            assertTrue(TestHost.idleUntil(() -> NetWallpapersManager.DOWNLOAD_COMPLETE.equals(
                    art.getString(NetWallpapersManager.ART_PREFS_KEY_LOAD_PROGRESS, null)), 20000));
        } finally {
            server.stop();
        }

        TestHost.network(null);
        // With no network the Monday run sends nothing, and the figures are kept for the next run.
        assertEquals(0, collect().size());
        TestHost.network(ConnectivityManager.TYPE_WIFI);
        Map<String, Map<String, String>> report = collect();
        // Four actions: save, download, unlock and longest viewing time. Each count map prints as
        // name:count entries joined by commas.
        assertEquals(4, report.size());
        assertEquals("{photo_save_name=" + saved.name + ":1}",
                report.get(Reaper.REAPER_PHOTO_WEEK_ACTION_SAVE).toString());
        assertEquals("{photo_download_time=1}", report.get(Reaper.REAPER_PHOTO_WEEK_ACTION_DOWNLOAD).toString());
        assertEquals("{photo_unlock_name=" + unlocked1 + ":1," + unlocked2 + ":1}",
                report.get(Reaper.REAPER_PHOTO_WEEK_ACTION_UNLOCK).toString());
        assertEquals(1, report.get(Reaper.REAPER_PHOTO_WEEK_ACTION_MAX).size());

        // The same Monday sends nothing a second time, and a Tuesday sends nothing either.
        assertEquals(0, collect().size());
        at(Calendar.TUESDAY);
        assertEquals(0, collect().size());
        at(Calendar.MONDAY);
        // The next Monday sends an empty unlock map, showing the week's counts were cleared after
        // the first report.
        assertEquals("{photo_unlock_name=}", collect().get(Reaper.REAPER_PHOTO_WEEK_ACTION_UNLOCK).toString());
    }

    @Test
    public void viewingTimeGoesToThePictureOnScreen() {
        at(Calendar.MONDAY);
        // Staying 60 s on the first picture before swiping makes it the longest viewed, so the
        // max-time entry names it.
        String[] shown = swipeAndUnlock(60000);
        assertEquals("{photo_max_time=" + shown[0] + "}",
                collect().get(Reaper.REAPER_PHOTO_WEEK_ACTION_MAX).toString());
    }

    /** Sends MyReceiver the daily broadcast; returns the params of each event it sent, by action. */
    private Map<String, Map<String, String>> collect() {
        // The broadcast's events are sliced from the tracker's list at the size it had before the
        // broadcast.
        int before = AnalyticsTracker.getInstance().getEvents().size();
        app.sendBroadcast(new Intent("android.intent.action.COLLECT_INFO_BY_WEEK"));
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Map<String, String>> sent = new LinkedHashMap<>();
        for (AnalyticsTracker.Event e : AnalyticsTracker.getInstance().getEvents().subList(before,
                AnalyticsTracker.getInstance().getEvents().size())) {
            assertEquals(Reaper.REAPER_CATEGORY, e.category);
            // Each action maps to its params; if an action repeated, only its last params would be
            // kept.
            sent.put(e.action, e.params);
        }
        return sent;
    }

    /** Opens the lock, swipes to the next picture and unlocks; returns both pictures' names. */
    private String[] swipeAndUnlock(long before) {
        ArtLockActivity lock = Robolectric.buildActivity(ArtLockActivity.class).setup().get();
        View screen = lock.lockScreen;
        // 100 ms lets the first picture load before its name is read.
        idle(100);
        String first = lock.lockScreen.wallpaperView.getWallpaperDescriptionName();
        idle(before);
        // A right-to-left swipe across the middle moves to the next picture, and 1000 ms lets it
        // settle.
        TestHost.drag(screen, 0.8f, 0.5f, 0.2f, 0.5f);
        idle(1000);
        String second = lock.lockScreen.wallpaperView.getWallpaperDescriptionName();
        // An upward swipe from near the bottom unlocks; after 1500 ms the activity is finishing.
        TestHost.drag(screen, 0.5f, 0.9f, 0.5f, 0.3f);
        idle(1500);
        assertTrue(lock.isFinishing());
        return new String[] {first, second};
    }

    /**
     * Moves the app's clock to 10:00 of the next such day. With its package instrumented, the
     * app's System.currentTimeMillis() reads Robolectric's SystemClock.
     */
    private static void at(int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(SystemClock.uptimeMillis());
        // The do-while always adds at least one day, so from a Monday, at(MONDAY) lands seven days
        // on.
        do {
            c.add(Calendar.DAY_OF_MONTH, 1);
        } while (c.get(Calendar.DAY_OF_WEEK) != day);
        c.set(Calendar.HOUR_OF_DAY, 10);
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
        // Runs anything scheduled up to the new time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
