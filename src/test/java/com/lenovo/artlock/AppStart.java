/*
 * Single Robolectric test that drives the whole app in one pass. It opens the settings activity,
 * loops over the activities and services the app has asked for and runs them, waits for the
 * wallpaper download, sends screen off and drives the resulting lock screen with two drags. Each
 * step prints a line and each screen is saved as an image, so a run yields a log plus pictures
 * rather than assertions.
 */
package com.lenovo.artlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;

import com.lenovo.artlock.download.NetWallpapersManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/**
 * The start command (README): runs the app in Robolectric from its launcher activity, as a device
 * would. It does the host's part only: starts the stub server, points the app's settings at it,
 * creates the services the app asks for, turns the screen off and writes a PNG of each screen to
 * target/screens/. Run it with: mvn test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers are kept by service class name, so a service started again gets startCommand on
     * the existing instance instead of a second create.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        TestHost.newProcess();
        TestHost.network(ConnectivityManager.TYPE_WIFI);
        StubServer server = TestHost.serve(new File("stubs/server/data"));
        step("stub server at " + server.getBaseUrl());
        // finally stops the stub server even when a step throws.
        try {
            Activity settings = Robolectric.buildActivity(LockscreenSettings.class).setup().get();
            settle(2000);
            shot(settings.getWindow().getDecorView(), "settings");
            openStartedActivities();
            startServices();
            // Waits up to 20000 ms for the load-progress preference to read "-2", the value this
            // run takes as the end of the download.
            TestHost.idleUntil(() -> "-2".equals(app.getSharedPreferences(NetWallpapersManager.ART_PREFS,
                    Context.MODE_PRIVATE).getString(NetWallpapersManager.ART_PREFS_KEY_LOAD_PROGRESS, "")), 20000);
            step("wallpapers downloaded to " + NetWallpapersManager.getCurrentPath(app));
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            step("screen off");
            settle(500);
            // After screen off the app should have asked for the lock; the cast fails if the last
            // started activity is anything else.
            ArtLockActivity lock = (ArtLockActivity) openStartedActivities();
            settle(3000);
            View screen = lock.lockScreen;
            shot(screen, "lock");
            // The coordinates are fractions of the view. Going from 80% to 20% of the width at
            // half height is a leftward swipe, and the later move from 90% to 30% of the height is
            // an upward drag.
            TestHost.drag(screen, 0.8f, 0.5f, 0.2f, 0.5f);
            step("swipe to the next picture");
            settle(1500);
            shot(screen, "lock-next");
            TestHost.drag(screen, 0.5f, 0.9f, 0.5f, 0.3f);
            settle(1500);
            step("drag up: unlocked = " + lock.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** Opens each activity the app asked for; returns the last one. */
    private Activity openStartedActivities() throws Exception {
        Activity last = null;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents without a component, such as system screens, are only logged.
            if (intent.getComponent() == null) {
                step("asked for " + intent.getAction() + " (not in this app)");
                continue;
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // The activity is built with the very intent the app sent, so it sees the same action
            // and extras.
            last = Robolectric.buildActivity(type, intent).setup().get();
            settle(1500);
            shot(last.getWindow().getDecorView(), type.getSimpleName());
        }
        return last;
    }

    /** Creates each service whose start intent the app sent, once; a running one gets the start. */
    private void startServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            String name = info.serviceInfo.name;
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
                service = Robolectric.buildService(type, intent).create();
                services.put(name, service);
                step("service " + type.getSimpleName() + " created");
            }
            // Every start passes flags 0 and start id 1.
            service.startCommand(0, 1);
        }
    }

    /** Lets background work and the main looper run for a while. */
    private void settle(long millis) {
        // A condition that is never true makes idleUntil run for the full time.
        TestHost.idleUntil(() -> false, millis);
    }

    private void shot(View view, String name) throws Exception {
        // A view that was never laid out has width 0. 720 by 1280 px is the 360 by 640 dp of
        // @Config at xhdpi's factor of 2.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 1280);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        step("screen " + name + " -> target/screens/" + name + ".png");
    }

    private static void step(String line) {
        System.out.println("[start] " + line);
    }
}
