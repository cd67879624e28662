/*
 * Tests call these helpers to set up the process before they run and to drive the app's background
 * work while they run. They reset the app's statics by reflection and steer Robolectric's shadows.
 */
package com.lenovo.artlock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.artlock.download.HttpJsonParser;
import com.lenovo.artlock.download.NetWallpapersManager;
import com.lenovo.artlock.update.LockUpdate;
import com.lenovo.artlock.update.UpdatePrefHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host's part shared by the tests and the start command: a new process on a device, its
 * network, a finger's drag, the stub server with the app's settings pointed at it, and the main
 * looper run while background work goes on.
 */
public final class TestHost {

    /**
     * Only static helpers; never instantiated.
     */
    private TestHost() {
    }

    /** Starts the stub server on a free port over the folder and points the app's settings at it. */
    public static StubServer serve(File folder) throws IOException {
        // Port 0 lets the server take any free port, and getBaseUrl then carries the port actually
        // bound.
        StubServer server = StubServer.start(folder, 0);
        Context app = RuntimeEnvironment.getApplication();
        // The wallpaper download settings and the update settings in "sus_settings" both point at
        // the same server, and commit writes at once so the next reader sees the URL.
        app.getSharedPreferences(NetWallpapersManager.ART_PREFS, Context.MODE_PRIVATE).edit()
                .putString(NetWallpapersManager.ART_PREFS_KEY_SERVER, server.getBaseUrl()).commit();
        app.getSharedPreferences("sus_settings", Context.MODE_PRIVATE).edit()
                .putString("server_url", server.getBaseUrl()).commit();
        return server;
    }

    /** Runs the main looper and lets other threads work until the condition holds or time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        // The deadline uses the real wall clock, not Robolectric's, because the server and
        // download threads run in real time.
        long end = System.currentTimeMillis() + millis;
        // The condition is checked first, so one that already holds returns true without idling.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each round advances the main looper by 50 ms of fake time, running callbacks posted
            // from background threads, then sleeps 20 ms of real time. With 20000 ms allowed that
            // is at most about 1000 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and gives up as if time ran out.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /**
     * Begins as a new process on a device: the app's singletons, which outlive a test in
     * Robolectric's class loader, hold no context yet; the storage is mounted; the media player
     * knows every source (Unlock.ogg, the intro video), as a device's player would.
     */
    public static void newProcess() {
        // The old manager's Timer is cancelled before its field is cleared, so its scheduled tasks
        // stop rather than run on into the next test.
        Object manager = ReflectionHelpers.getStaticField(NetWallpapersManager.class, "instance");
        if (manager != null) {
            ((Timer) ReflectionHelpers.getField(manager, "mTimer")).cancel();
        }
        // With these statics cleared, the next getInstance builds a new manager bound to the
        // current test's application.
        for (String field : new String[] {"instance", "appContext", "prefs", "dbHelper"}) {
            ReflectionHelpers.setStaticField(NetWallpapersManager.class, field, null);
        }
        ReflectionHelpers.setStaticField(HttpJsonParser.class, "prefs", null);
        ReflectionHelpers.setStaticField(WallpaperObserver.class, "prefs", null);
        ReflectionHelpers.setStaticField(Tracker.class, "instance", null);
        ReflectionHelpers.setStaticField(LockUpdate.class, "instance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(UpdatePrefHelper.class, "infoCache")).clear();
        // Storage reports as mounted, so code that checks the external storage state goes on to
        // use it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source gets a 300 ms duration and no preparation delay, so the player
        // prepares any source without an error.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** The device's active network: a ConnectivityManager.TYPE_* connected, or null for none. */
    public static void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A given type becomes a connected, available network of that type.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A finger's drag across the view, from and to fractions of its size. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        // Coordinates are fractions of the view's current size, so the view must already be laid
        // out. On a 360-pixel width, a drag from 0.8 to 0.2 runs from x 288 to x 72.
        int w = view.getWidth();
        int h = view.getHeight();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * w, y0 * h, 0));
        // Ten moves 16 ms apart, placed by linear interpolation; the fifth is halfway, at x 180 in
        // that example. The up event follows at t + 200 ms.
        for (int i = 1; i <= 10; i++) {
            float f = i / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    (x0 + (x1 - x0) * f) * w, (y0 + (y1 - y0) * f) * h, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1 * w, y1 * h, 0));
    }
}
