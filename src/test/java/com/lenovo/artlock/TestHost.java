package com.lenovo.artlock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lenovo.artlock.download.NetWallpapersManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host's part shared by the tests and the start command: the stub server with the app's
 * settings pointed at it, the main looper run while background work goes on, and media info for
 * the host's media player.
 */
public final class TestHost {

    private TestHost() {
    }

    /** Starts the stub server on a free port over the folder and points the app's settings at it. */
    public static StubServer serve(File folder) throws IOException {
        StubServer server = StubServer.start(folder, 0);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(NetWallpapersManager.ART_PREFS, Context.MODE_PRIVATE).edit()
                .putString(NetWallpapersManager.ART_PREFS_KEY_SERVER, server.getBaseUrl()).commit();
        app.getSharedPreferences("sus_settings", Context.MODE_PRIVATE).edit()
                .putString("server_url", server.getBaseUrl()).commit();
        return server;
    }

    /** Runs the main looper and lets other threads work until the condition holds or time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** Gives every media source (Unlock.ogg, the intro video) a length, as a device's player would. */
    public static void mediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }
}
