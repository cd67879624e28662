/*
 * Runs the wallpaper download, started by LockService, against a local stub server. It checks the
 * files on disk, the descriptions database and the art preferences. A preference listener records
 * each load_progress value in order and can drop the network at a chosen step, so a test can cut
 * the connection in the middle of a download. Polls are fired by reading the manager's private
 * nextLoadTask through reflection and calling run() directly. TestHost.idleUntil then waits for
 * the background work to show.
 */
package com.lenovo.artlock.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.lenovo.artlock.LockService;
import com.lenovo.artlock.TestHost;
import com.lenovo.artlock.WallpaperObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import stubserver.StubServer;

/** Job 14: the wallpaper download, started by LockService, against the stub wallpaper server. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperDownloadTest {

    /**
     * Relative to the working directory; it holds the wallpapers folder that the server hands out.
     */
    private static final File DATA = new File("stubs/server/data");
    private static final String DONE = NetWallpapersManager.DOWNLOAD_COMPLETE;

    private final Application app = RuntimeEnvironment.getApplication();
    /** Every load_progress value the app writes, in order. */
    private final List<String> progress = new ArrayList<>();
    /** The load_progress step at which the network goes away; 0: never. */
    private int loseNetworkAt;
    /** Held here: preferences keep their listeners weakly. */
    private SharedPreferences.OnSharedPreferenceChangeListener progressListener;
    private StubServer server;

    @Before
    public void freshDevice() throws Exception {
        // Every test starts from a fresh process state with Wi-Fi up and changes the network
        // afterwards as it needs.
        TestHost.newProcess();
        network(ConnectivityManager.TYPE_WIFI);
        progressListener = (prefs, key) -> {
            if (NetWallpapersManager.ART_PREFS_KEY_LOAD_PROGRESS.equals(key)) {
                progress.add(prefs.getString(key, null));
                // The check runs after each add, so the cut comes right after the loseNetworkAt-th
                // value; with 0 it never matches, since the size is at least 1 by then.
                if (progress.size() == loseNetworkAt) {
                    network(-1);
                }
            }
        };
        // The listener is registered on the same preferences file the manager writes its progress
        // to.
        art().registerOnSharedPreferenceChangeListener(progressListener);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void firstRunCopiesTheDefaultPicturesAndTheirDescriptions() {
        // With no network nothing is downloaded, so only the first-run copy of the defaults is
        // seen.
        network(-1);
        Robolectric.buildService(LockService.class).create();
        String current = NetWallpapersManager.getCurrentPath(app);
        // The first run fills PATH1; the download test below expects a switch to PATH2.
        assertEquals(DownloadConfig.PATH1, current);
        for (String name : new String[] {"_s1red.jpg", "_s2green.jpg", "_s3blue.jpg"}) {
            assertTrue(name, new File(current, name).isFile());
        }
        NetWallpapersManager manager = NetWallpapersManager.getInstance(app);
        assertEquals("A plain red placeholder picture, shown until the first wallpapers arrive.",
                manager.getDescription("_s1red.jpg").getTitle());
        Description green = manager.getDescription("_s2green.jpg");
        assertEquals(2, green.getTheme());
        assertEquals("Green|Field", green.getMainTitle());
        assertEquals("Default picture two", green.getSubTitle());
        List<String> names = new ArrayList<>();
        try (Cursor rows = new DbHelper(app).selectAll()) {
            while (rows.moveToNext()) {
                names.add(rows.getString(rows.getColumnIndexOrThrow("name")));
            }
        }
        // The rows come back in the order blue, green, red.
        assertEquals(List.of("_s3blue.jpg", "_s2green.jpg", "_s1red.jpg"), names);
    }

    @Test
    public void threePicturesDownloadThenTheFoldersSwitchAndLaterRoundsKeepOneCurrentDescriptionEach() throws Exception {
        // The served files are copied into a temporary folder so that later rounds can add and
        // edit files. COPY_ATTRIBUTES keeps their modification times, and the changed files are
        // then given newer times.
        File data = Files.createTempDirectory("wallpaper-server").toFile();
        File served = new File(data, "wallpapers");
        served.mkdir();
        for (File f : new File(DATA, "wallpapers").listFiles()) {
            Files.copy(f.toPath(), new File(served, f.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
        }
        server = TestHost.serve(data);
        Robolectric.buildService(LockService.class).create();
        NetWallpapersManager manager = NetWallpapersManager.getInstance(app);
        String before = NetWallpapersManager.getCurrentPath(app);
        assertTrue(TestHost.idleUntil(() -> progress.contains(DONE), 20000));
        // Each value is pictures done over total, written once per picture, then DONE once at the
        // end.
        assertEquals(List.of("1/3", "2/3", "3/3", DONE), progress);
        String current = NetWallpapersManager.getCurrentPath(app);
        // The pictures go into the other folder, which becomes current only once the download is
        // done, as dir_changed in observerPrefs records.
        assertNotEquals(before, current);
        assertEquals(DownloadConfig.PATH2, current);
        assertTrue(app.getSharedPreferences("observerPrefs", 0).getBoolean("dir_changed", false));
        File[] pictures = new File(current).listFiles();
        assertEquals(3, pictures.length);
        for (File picture : pictures) {
            // Downloaded names carry a sort prefix and suffixes, as in "_s12sky_t1000.jpg" below.
            // stripSuffixes gives back the server's name, so the bytes can be compared with the
            // source file.
            String plain = manager.stripSuffixes(picture.getName());
            assertArrayEquals(plain, Files.readAllBytes(new File(DATA, "wallpapers/" + plain).toPath()),
                    Files.readAllBytes(picture.toPath()));
            if (plain.equals("purple.jpg")) {
                Description d = manager.getDescription(picture.getName());
                assertEquals("Server purple", d.getTitle());
                assertEquals("Purple|Evening", d.getMainTitle());
            }
        }

        // The next poll (the timer's task, run now): ret 1, nothing downloaded, the one after scheduled.
        TimerTask poll = (TimerTask) ReflectionHelpers.getField(manager, "nextLoadTask");
        // Running the task directly skips the timer's delay; the wait ends once the manager has
        // stored a new task.
        poll.run();
        assertTrue(TestHost.idleUntil(() -> ReflectionHelpers.getField(manager, "nextLoadTask") != poll, 10000));
        TimerTask next = (TimerTask) ReflectionHelpers.getField(manager, "nextLoadTask");
        long in = next.scheduledExecutionTime() - System.currentTimeMillis();
        // 800,000 to 900,000 ms puts the next poll between about 13 and 15 minutes away.
        assertTrue("next poll in " + in + " ms", in > 800_000 && in <= 900_000);
        // A condition that never holds simply idles for 3 s; the progress count must stay at 4
        // through it.
        TestHost.idleUntil(() -> false, 3000);
        assertEquals(4, progress.size());
        assertEquals(current, NetWallpapersManager.getCurrentPath(app));

        // Round 2: one more picture, into the first folder. Round 3: orange's description is
        // edited, back into the second folder.
        File yellow = new File(served, "yellow.jpg");
        // A modification time one minute ahead makes yellow the newest served file.
        Files.copy(new File(served, "orange.jpg").toPath(), yellow.toPath());
        yellow.setLastModified(System.currentTimeMillis() + 60_000);
        nextRound(manager, 2);
        File xml = new File(served, "descriptions.xml");
        Files.writeString(xml.toPath(), Files.readString(xml.toPath()).replace("An orange picture", "Orange, edited"));
        // Two minutes ahead is later than yellow, so the descriptions file is now the newest.
        xml.setLastModified(System.currentTimeMillis() + 120_000);
        nextRound(manager, 3);
        current = NetWallpapersManager.getCurrentPath(app);
        assertEquals(DownloadConfig.PATH2, current);
        pictures = new File(current).listFiles();
        // Four pictures: the three from round 1 plus yellow.
        assertEquals(4, pictures.length);
        SQLiteDatabase db = new DbHelper(app).getReadableDatabase();
        for (File picture : pictures) {
            // Exactly one row per name shows that a re-downloaded description replaces its row
            // instead of adding a second one.
            assertEquals(picture.getName(), 1, DatabaseUtils.queryNumEntries(db, "descriptions", "name=?",
                    new String[] {picture.getName()}));
            if (manager.stripSuffixes(picture.getName()).equals("orange.jpg")) {
                assertTrue(manager.getDescription(picture.getName()).getTitle().startsWith("Orange, edited"));
            }
        }
    }

    /** Runs the next poll now and waits until its download is done. */
    private void nextRound(NetWallpapersManager manager, int round) {
        ((TimerTask) ReflectionHelpers.getField(manager, "nextLoadTask")).run();
        // DONE is counted rather than looked for, since earlier rounds already wrote it; round n
        // is finished once n DONE values exist.
        assertTrue(TestHost.idleUntil(() -> progress.stream().filter(DONE::equals).count() == round, 20000));
    }

    @Test
    public void aLostNetworkInterruptsAndAReconnectResumesOverWifiOrAllowedMobileData() throws Exception {
        server = TestHost.serve(DATA);
        // At first mobile data is the only network, and the preference that permits downloading
        // over it is not set until later.
        network(ConnectivityManager.TYPE_MOBILE);
        Robolectric.buildService(LockService.class).create();
        // Idles for 1 s, long enough for a download to write progress had one started.
        TestHost.idleUntil(() -> false, 1000);
        assertTrue("mobile data not allowed: " + progress, progress.isEmpty());

        // Set before Wi-Fi returns, so the network drops as soon as "2/3" is written.
        loseNetworkAt = 2;
        network(ConnectivityManager.TYPE_WIFI);
        assertTrue(TestHost.idleUntil(() -> progress.size() > 2, 20000));
        // The extra 1.5 s shows that nothing follows the interrupt value after the cut.
        TestHost.idleUntil(() -> false, 1500);
        assertEquals(List.of("1/3", "2/3", NetWallpapersManager.DOWNLOAD_INTERRUPT), progress);
        // The next poll comes due offline too: both loads wait for the network.
        NetWallpapersManager manager = NetWallpapersManager.getInstance(app);
        TimerTask poll = (TimerTask) ReflectionHelpers.getField(manager, "nextLoadTask");
        poll.run();
        TestHost.idleUntil(() -> false, 500);

        network(ConnectivityManager.TYPE_MOBILE);
        TestHost.idleUntil(() -> false, 1500);
        // Mobile data is back but still not permitted, so the count stays at 3.
        assertEquals(3, progress.size());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_download_wallpaper", true).commit();
        // The unchanged mobile state is broadcast again, so the receiver rechecks now that the
        // preference permits it.
        network(ConnectivityManager.TYPE_MOBILE);
        assertTrue(TestHost.idleUntil(() -> progress.contains(DONE), 20000));
        // The resumed load counts over two pictures, not three, and the folder still ends up with
        // three files.
        assertEquals(List.of("1/3", "2/3", NetWallpapersManager.DOWNLOAD_INTERRUPT, "1/2", "2/2", DONE), progress);
        assertEquals(3, new File(NetWallpapersManager.getCurrentPath(app)).listFiles().length);
        assertTrue("the poll resumes too", TestHost.idleUntil(
                () -> ReflectionHelpers.getField(manager, "nextLoadTask") != poll, 10000));
    }

    @Test
    public void savingAPictureCopiesItToDownloadPictures() throws Exception {
        network(-1);
        NetWallpapersManager manager = NetWallpapersManager.getInstance(app);
        // A downloaded name with a two-digit sort: the saved copy drops both suffixes.
        File sky = new File(NetWallpapersManager.getCurrentPath(app), "_s12sky_t1000.jpg");
        try (FileOutputStream out = new FileOutputStream(sky)) {
            // A blank 8×8 JPEG is enough, since only the bytes are compared.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No service runs in this test, so sky is the picture a new observer reports as current.
        WallpaperObserver.FileInfo info = new WallpaperObserver(app).getCurrentWallpaperPath();
        assertEquals(sky.getName(), info.name);
        assertFalse(manager.isSaved(info));
        manager.saveImage(info);
        File saved = new File(DownloadConfig.SAVE_IMAGE_PATH, "sky.jpg");
        assertArrayEquals(Files.readAllBytes(sky.toPath()), Files.readAllBytes(saved.toPath()));
        assertTrue(manager.isSaved(info));
        // The saved file is announced by a media-scanner broadcast whose data URI path is the
        // saved file's path.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                        && saved.getPath().equals(i.getData().getPath())));
    }

    private SharedPreferences art() {
        return app.getSharedPreferences(NetWallpapersManager.ART_PREFS, Context.MODE_PRIVATE);
    }

    /** type -1: no network. Each change is broadcast, as the system does. */
    private void network(int type) {
        // null tells TestHost that there is no active network.
        TestHost.network(type < 0 ? null : type);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
