/*
 * Robolectric tests fetch a 40x30 PNG from StubServer through ImageLoader, both at full size and
 * at a requested size, and record the handler callbacks as strings. Results are checked first with
 * the server running, and again after it stops, when only ImageLoader's memory cache and then its
 * disk cache can answer. Fetches served from the network give success and finish; fetches answered
 * after the server stops also give an "image" entry first, as does displayImage.
 */
package com.lenovo.launcher.networksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.lenovo.artlock.TestHost;
import com.lenovo.launcher.networksdk.api.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
// LEGACY: NATIVE decoding of a file needs --add-opens java.base/java.io, which the build does not give.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ImageLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records the callbacks: "image WxH", "success WxH", "failure", "finish". */
    static class Events implements ImageLoader.ImageHandler {
        final List<String> list = new ArrayList<>();

        public void handleImage(ImageView iv, Bitmap b, String url) {
            list.add("image " + b.getWidth() + "x" + b.getHeight());
        }

        /**
         * Progress is ignored, so the lists hold only image, success, failure and finish entries.
         */
        public void onUpdate(long len, long start) {
        }

        public void onFailure(String url, String err) {
            list.add("failure " + err);
        }

        public void onSuccess(String url, Bitmap b) {
            list.add("success " + b.getWidth() + "x" + b.getHeight());
        }

        public void onFinish() {
            list.add("finish");
        }
    }

    /**
     * A width of 0 selects the overload without size; the idleUntil result is ignored, so an
     * unfinished fetch shows up as a list mismatch in assertEquals.
     */
    private static List<String> get(ImageLoader loader, String url, int w, int h) {
        Events events = new Events();
        if (w == 0) {
            loader.getImage(url, events);
        } else {
            loader.getImage(url, events, w, h);
        }
        TestHost.idleUntil(() -> events.list.contains("finish"), 10000);
        return events.list;
    }

    @Test
    public void getAndDisplayImageFromTheServerThenGetFromTheCachesWithTheServerStopped() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(folder.newFile("p.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // q.png is the same picture at a second url, so displayImage cannot be answered by p.png's
        // cached entries.
        Files.copy(folder.getRoot().toPath().resolve("p.png"), folder.getRoot().toPath().resolve("q.png"));
        StubServer server = StubServer.start(folder.getRoot(), 0);
        String url = server.getBaseUrl() + "/p.png";
        ImageLoader loader = ImageLoader.init(RuntimeEnvironment.getApplication());
        List<String> hit = List.of("image 40x30", "success 40x30", "finish");
        try {
            assertEquals(List.of("success 40x30", "finish"), get(loader, url, 0, 0));
            // Asking for 20x10 from a 40x30 source yields exactly 20x10, so both dimensions are
            // set to the request.
            assertEquals(List.of("success 20x10", "finish"), get(loader, url, 20, 10));
            Events shown = new Events();
            loader.displayImage(new ImageView(RuntimeEnvironment.getApplication()), server.getBaseUrl() + "/q.png", -1, shown);
            TestHost.idleUntil(() -> shown.list.contains("finish"), 10000);
            assertEquals(hit, shown.list);
        } finally {
            server.stop();
        }
        // The server is stopped, so these answers must come from caches, one kept per size.
        assertEquals(hit, get(loader, url, 0, 0));
        assertEquals(List.of("image 20x10", "success 20x10", "finish"), get(loader, url, 20, 10));
        loader.mMemoryCache.evictAll();
        // With the memory cache emptied, the full-size image can only come from the disk cache.
        assertEquals(hit, get(loader, url, 0, 0));
        // A cleared disk cache takes the same key again.
        loader.mDiskCache.clearCache();
        loader.mDiskCache.put(url, picture);
        assertEquals(40, loader.mDiskCache.get(url).getWidth());
    }
}
