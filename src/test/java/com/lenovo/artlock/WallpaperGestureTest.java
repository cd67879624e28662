/*
 * Drives the lock overlay's gestures end to end. Each test opens ArtLockActivity and dispatches
 * synthetic MotionEvents to its ParentLockScreen. It then advances the main looper in 16 ms frames
 * and reads single pixels by drawing the overlay into a bitmap. The touch helpers share downTime
 * and the last finger position, so every gesture must begin with down() before move() or up().
 * Picture colours are decoded from the folder's own files, so the checks hold for whatever those
 * files contain.
 */
package com.lenovo.artlock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lenovo.artlock.download.DownloadConfig;
import com.lenovo.artlock.download.NetWallpapersManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Jobs 4 to 8: the lock screen's gestures, as a finger makes them on ArtLockActivity's overlay
 * over the default wallpaper folder (red, green, blue), with each frame drawn as a display would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class WallpaperGestureTest {

    /** ic_bof's colour */
    private static final int EDGE = 0xff448aff;

    private final Application app = RuntimeEnvironment.getApplication();
    private ArtLockActivity activity;
    private ParentLockScreen screen;

    @Before
    public void device() throws Exception {
        // In a new process LockService makes the wallpaper manager before it opens the lock.
        TestHost.newProcess();
        // Only the manager's creation matters here; the returned instance is not kept.
        NetWallpapersManager.getInstance(app);
    }

    private void open() {
        activity = Robolectric.buildActivity(ArtLockActivity.class).setup().get();
        screen = activity.lockScreen;
        // frames(100) runs 7 passes, at t = 0, 16, …, 96, so 112 ms pass and the first picture is
        // drawn before any pixel is read.
        frames(100);
    }

    @Test
    public void leftFlingTurnsToTheNextPictureAndTheFirstShowsItsEdge() {
        open();
        int red = colourOf("_s1red.jpg");
        int green = colourOf("_s2green.jpg");
        assertEquals(red, pixel(180, 320));
        // A drag back from the first picture: the begin-of-folder marker shows at the left edge
        // and the clock fades; the release springs back.
        down(100, 300);
        // Five 40 px steps carry the finger from x=100 to x=300 in about 50 ms.
        move(300, 300, 5);
        // x=12 lies inside the strip where the marker is drawn, and the pixel must equal EDGE
        // exactly.
        assertEquals(EDGE, pixel(12, 320));
        frames(300);
        assertEquals(0f, screen.clockView.getAlpha(), 0.01f);
        // Releasing 200 ms after the last move gives a near-zero velocity, so this release does
        // not turn the page.
        up(300, 300, 200);
        frames(800);
        assertEquals(red, pixel(12, 320));
        assertEquals(1f, screen.clockView.getAlpha(), 0.01f);
        assertEquals("_s1red.jpg", screen.wallpaperView.getWallpaperDescriptionName());
        // A quick left fling turns to the second picture.
        down(300, 300);
        // Three 40 px steps left in about 30 ms, released 40 ms later: a 120 px swipe quick enough
        // to turn the page.
        move(180, 300, 3);
        up(180, 300, 40);
        frames(600);
        assertEquals(green, pixel(180, 320));
        // Checking x=12 as well as the centre shows the whole screen has settled on green, with no
        // slide still in progress.
        assertEquals(green, pixel(12, 320));
        assertEquals("_s2green.jpg", screen.wallpaperView.getWallpaperDescriptionName());
    }

    @Test
    public void aTurnCutShortByAPauseStillLeavesThePicturesInOrder() {
        open();
        int green = colourOf("_s2green.jpg");
        // The same 120 px left swipe as above; after 600 ms the second picture is current.
        fling(300, 180);
        frames(600);
        // The screen goes off while the slide to the third picture runs; a slide back then turns
        // to the second one.
        fling(300, 180);
        // No frames pass between this fling and the pause, so onPause and onResume land while the
        // slide is still animating.
        screen.onPause();
        screen.onResume();
        // A 120 px swipe to the right, from x=100 to x=220.
        fling(100, 220);
        frames(600);
        assertEquals("_s2green.jpg", screen.wallpaperView.getWallpaperDescriptionName());
        assertEquals(green, pixel(180, 320));
    }

    @Test
    public void aRescanOfAnEmptiedFolderLeavesNoCurrentPicture() {
        // No activity is opened; the observer is driven directly.
        WallpaperObserver observer = new WallpaperObserver(app);
        observer.setWallpaperIndex(true);
        // The files are deleted only after the observer is set up, so updateWallpaperDir has to
        // notice that they are gone.
        for (File picture : new File(NetWallpapersManager.getCurrentPath(app)).listFiles()) {
            picture.delete();
        }
        observer.updateWallpaperDir(false);
        assertNull(observer.getCurrentWallpaperPath());
    }

    @Test
    public void tapShowsTheDescriptionAndASecondTapHidesIt() {
        open();
        // The red picture's description has theme -1: typed text alone.
        tap();
        assertEquals(View.VISIBLE, screen.descripView.getVisibility());
        // Showing the description fades the clock fully out; the second tap must bring it back to
        // 1.
        assertEquals(0f, screen.clockView.getAlpha(), 0.01f);
        View frame = screen.descripView.findViewById(R.id.main_text_Layout);
        TypedTextContainer typed = screen.descripView.findViewById(R.id.text_typedtext_container);
        // For this theme the framed layout stays GONE and only the typed-text container shows; the
        // green picture below reverses both.
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(View.VISIBLE, typed.getVisibility());
        // The body text is read from the container's child at index 1.
        assertEquals("A plain red placeholder picture, shown until the first wallpapers arrive.",
                ((TextView) typed.getChildAt(1)).getText().toString());
        tap();
        assertEquals(View.GONE, screen.descripView.getVisibility());
        assertEquals(1f, screen.clockView.getAlpha(), 0.01f);
        // The green one has theme 2: the framed titles and the themed title line.
        down(300, 300);
        move(180, 300, 3);
        up(180, 300, 40);
        frames(600);
        tap();
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(View.GONE, typed.getVisibility());
        // The stored main title "Green|Field" is shown with the bar turned into a line break.
        assertEquals("Green\nField", text(R.id.text_main_title));
        assertEquals("A green placeholder", text(R.id.text_eng_title));
        // The title line begins with two spaces before its text.
        assertEquals("  Default green", text(R.id.text_title));
    }

    @Test
    public void pullDownPastTheArrowSavesThePicture() throws Exception {
        open();
        // The saved copy is named without the "_s1" prefix of the folder file.
        File saved = new File(DownloadConfig.SAVE_IMAGE_PATH, "red.jpg");
        assertFalse(saved.exists());
        // Not far enough: nothing is saved.
        pullDown(100);
        assertFalse(saved.exists());
        pullDown(200);
        File picture = new File(NetWallpapersManager.getCurrentPath(app), "_s1red.jpg");
        // The saved file is compared byte for byte, so it must be a plain copy, not a re-encoded
        // image.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals(View.VISIBLE, screen.hintText.getVisibility());
        assertEquals("Saved to Download/pictures", screen.hintText.getText().toString());
        // frames(2000) runs exactly 125 passes, after which the hint must be hidden again.
        frames(2000);
        assertEquals(View.INVISIBLE, screen.hintText.getVisibility());
        // Pulling the same picture again shows the already-saved text instead of the folder path.
        pullDown(200);
        assertEquals(app.getString(R.string.saved), screen.hintText.getText().toString());
    }

    @Test
    public void tiltPansTheWallpaper() throws Exception {
        // A picture twice the screen's width, black on the left half and white on the right, first
        // in the folder: the screen shows its middle, black left of x=180 and white right of it.
        Bitmap wide = Bitmap.createBitmap(720, 640, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLACK);
        Canvas right = new Canvas(wide);
        right.clipRect(360, 0, 720, 640);
        right.drawColor(Color.WHITE);
        // The "_s0" prefix puts this picture ahead of the "_s1", "_s2" and "_s3" defaults.
        try (FileOutputStream out = new FileOutputStream(
                new File(NetWallpapersManager.getCurrentPath(app), "_s0wide.jpg"))) {
            // dark() samples 10 px either side of x=180 rather than the black and white border
            // itself.
            wide.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // The sensor is added before open(), so it is already present when the screen starts.
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        shadowOf(sensors).addSensor(gravity);
        open();
        assertTrue(dark(170) && !dark(190));
        // Inside the dead band nothing moves; tilted right the picture pans right, and tilted
        // left it pans back past the middle.
        tilt(sensors, gravity, 0.5f);
        assertTrue(dark(170) && !dark(190));
        tilt(sensors, gravity, -3f);
        assertTrue(dark(190));
        // One tilt of +3 only undoes the earlier -3; a second one is needed to pan past the middle
        // so that x=170 turns light.
        tilt(sensors, gravity, 3f);
        tilt(sensors, gravity, 3f);
        assertFalse(dark(170));
    }

    private boolean dark(int x) {
        // A red channel below 128 counts as the black half; black and white pixels fall far to
        // either side of it.
        return Color.red(pixel(x, 320)) < 128;
    }

    private void tilt(SensorManager sensors, Sensor gravity, float x) {
        // The values are gravity's x, y and z; z stays at 9.7 and only x varies from call to call.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gravity).setValues(new float[] {x, 0f, 9.7f}).build());
        // 500 ms is 32 frames, enough for the pan to settle before the next reading.
        frames(500);
    }

    @Test
    public void dragFromTheUnlockTargetOpensTheCamera() {
        open();
        // The overlay is added as a window through WindowManager, so its presence is checked in
        // the shadow's list of views.
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) Shadow.extract(
                app.getSystemService(WindowManager.class));
        assertTrue(windows.getViews().contains(screen));
        View target = screen.unlockTarget;
        // The target's centre, from its position plus half its size.
        float x = target.getX() + target.getWidth() / 2f;
        float y = target.getY() + target.getHeight() / 2f;
        // A pull shorter than 32dp springs back and opens nothing.
        down(x, y);
        // At mdpi 1 dp is 1 px, so a 20 px pull is shorter than 32dp.
        move(x, y - 20, 5);
        up(x, y - 20, 50);
        frames(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Both the wallpaper and the target must be back at 0, within half a pixel.
        assertEquals(0f, screen.wallpaperView.getTranslationY(), 0.5f);
        assertEquals(0f, target.getTranslationY(), 0.5f);
        down(x, y);
        // A 100 px pull is well past 32dp.
        move(x, y - 100, 5);
        up(x, y - 100, 50);
        frames(100);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA,
                shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
        // Finishing the activity clears lockScreen and removes the overlay's window.
        assertNull(activity.lockScreen);
        assertFalse(windows.getViews().contains(screen));
    }

    private void fling(float x0, float x1) {
        down(x0, 300);
        move(x1, 300, 3);
        up(x1, 300, 40);
    }

    private void pullDown(float distance) {
        down(180, 100);
        move(180, 100 + distance, 5);
        up(180, 100 + distance, 50);
        frames(300);
    }

    private void tap() {
        down(180, 300);
        up(180, 300, 50);
        frames(1000);
    }

    private String text(int id) {
        return ((TextView) screen.descripView.findViewById(id)).getText().toString();
    }

    private int colourOf(String picture) {
        return BitmapFactory.decodeFile(
                new File(NetWallpapersManager.getCurrentPath(app), picture).getPath()).getPixel(0, 0);
    }

    /**
     * Each pass idles the main looper for one 16 ms frame and then draws the overlay, so
     * draw-driven work runs as it would on a display. For example, 300 ms gives 19 passes.
     */
    private void frames(long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pixel(0, 0);
        }
    }

    /** Draws the overlay as a display frame would and returns one pixel. */
    private int pixel(int x, int y) {
        // A new bitmap the size of the overlay is made on every call, so the screen must already
        // have a non-zero width and height.
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(frame));
        return frame.getPixel(x, y);
    }

    /**
     * Shared by down, move and up: every event of one gesture carries the same downTime, and move
     * starts from the last position.
     */
    private long downTime;
    private float lastX;
    private float lastY;

    private void down(float x, float y) {
        // Under Robolectric, SystemClock.sleep advances the simulated clock, so event times grow
        // by exactly the amounts slept in move and up.
        downTime = SystemClock.uptimeMillis();
        lastX = x;
        lastY = y;
        screen.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** Moves in steps of 10 ms. */
    private void move(float x, float y, int steps) {
        float x0 = lastX;
        float y0 = lastY;
        for (int i = 1; i <= steps; i++) {
            // f runs from 1/steps up to 1, so the last event lands exactly on (x, y). For example,
            // 5 steps from 100 to 300 give 140, 180, 220, 260, 300.
            float f = i / (float) steps;
            SystemClock.sleep(10);
            screen.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x0 + (x - x0) * f, y0 + (y - y0) * f, 0));
        }
        lastX = x;
        lastY = y;
    }

    private void up(float x, float y, long afterMillis) {
        // The pause before ACTION_UP sets the release speed: 40 ms still turns a page in the tests
        // above, while 200 ms does not.
        SystemClock.sleep(afterMillis);
        screen.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0));
    }
}
