/*
 * Robolectric tests run the FileDownLoad singleton against local HTTP servers on free ports. One
 * server is StubServer serving files from the temporary folder; the other is a JDK HttpServer
 * whose handler writes part of a body and then holds the ranged request on a CountDownLatch until
 * the test releases it. Each download reports to an Events recorder, and the test waits with
 * TestHost.idleUntil until a condition holds or the timeout passes. The checks cover saved bytes,
 * the order of callbacks, ToolUtils.moveFile, and the row that DownloadContentProvider keeps per
 * url through pause, resume, delete and completion.
 */
package com.lenovo.launcher.networksdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.lenovo.artlock.TestHost;
import com.lenovo.launcher.networksdk.api.FileDownLoad;
import com.lenovo.launcher.networksdk.db.DBOpenHelper;
import com.lenovo.launcher.networksdk.download.DownloadContentProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownLoadTest {
    /**
     * A fresh folder for each test holds the served files and the saved downloads, so no test sees
     * another's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records the callbacks: progress as "done/total", then "success path", "failure", "finish". */
    static class Events implements FileDownLoad.FileDownLoadCallback {
        /**
         * Entries are added in callback order, so the assertions compare positions as well as
         * contents.
         */
        final List<String> list = new ArrayList<>();

        public void onUpdate(long done, long total) {
            list.add(done + "/" + total);
        }

        public void onFailure(String err) {
            list.add("failure " + err);
        }

        public void onSuccess(String path) {
            list.add("success " + path);
        }

        public void onFinish() {
            list.add("finish");
        }
    }

    /**
     * Writes size random bytes to files/a.bin and returns them; newFolder fails if "files" already
     * exists, so call this at most once per test.
     */
    private byte[] served(int size) throws Exception {
        byte[] body = new byte[size];
        // Seeding with the size gives the same bytes for the same size, though each test compares
        // against the returned array anyway.
        new Random(size).nextBytes(body);
        Files.write(folder.newFolder("files").toPath().resolve("a.bin"), body);
        return body;
    }

    @Test
    public void downloadArrivesCompleteWithProgress() throws Exception {
        byte[] body = served(200_000);
        // Port 0 lets the system choose a free port; getBaseUrl carries the chosen one.
        StubServer server = StubServer.start(new File(folder.getRoot(), "files"), 0);
        String url = server.getBaseUrl() + "/a.bin";
        File saved = new File(folder.getRoot(), "a.saved");
        Events events = new Events();
        try {
            // True only means the download was accepted; every callback arrives later, so the test
            // must wait for "finish".
            assertTrue(FileDownLoad.getInstance().downloadfile(url, saved.getPath(), events));
            assertTrue(TestHost.idleUntil(() -> events.list.contains("finish"), 10000));
        } finally {
            server.stop();
        }
        int n = events.list.size();
        // More than five entries means at least three progress updates came before the final three
        // events, so 200000 bytes were reported in several steps.
        assertTrue(events.list.toString(), n > 5);
        // The final three must be full progress, then success with the exact save path, then
        // finish, with no failure in between.
        assertEquals(List.of("200000/200000", "success " + saved.getPath(), "finish"), events.list.subList(n - 3, n));
        assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void deleteStopsTheDownloadAndRemovesItsFile() throws Exception {
        // The bytes are all zero because this test only checks whether the file exists, never its
        // content.
        byte[] body = new byte[100_000];
        CountDownLatch go = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        // Sends half the file, and the rest of the ranged request (the download itself) on go.
        server.createContext("/", ex -> {
            // The full length is announced even though the ranged request stops halfway until go
            // is released.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body, 0, 50_000);
                out.flush();
                // Only a request carrying a Range header waits; a request without one gets the
                // whole body at once.
                if (ex.getRequestHeaders().containsKey("Range")) {
                    // The wait is bounded, so if the test fails before countDown the handler still
                    // finishes and stop can return.
                    go.await(10, TimeUnit.SECONDS);
                }
                out.write(body, 50_000, 50_000);
            } catch (Exception e) {
                // the client went away
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/b.bin";
        File saved = new File(folder.getRoot(), "b.saved");
        Events events = new Events();
        try {
            assertTrue(FileDownLoad.getInstance().downloadfile(url, saved.getPath(), events));
            // A second event means at least one progress update arrived, so the download is stuck
            // mid-body when it is deleted.
            assertTrue(TestHost.idleUntil(() -> events.list.size() > 1, 10000));
            assertTrue(saved.exists());
            assertTrue(FileDownLoad.getInstance().deleteDownLoad(url));
            // Releasing the server lets the client's blocked read return, so the deleted download
            // can notice it was deleted and stop.
            go.countDown();
            assertTrue(TestHost.idleUntil(() -> !saved.exists(), 10000));
            // The condition is never true, so this only lets about 300 of the timeout's units pass
            // for late callbacks before the negative asserts; its result is ignored.
            TestHost.idleUntil(() -> false, 300);
        } finally {
            server.stop(0);
        }
        assertFalse(events.list.toString(), events.list.contains("finish"));
        // Resume fails because the delete left nothing for this url to resume.
        assertFalse(FileDownLoad.getInstance().resumeDownLoad(url));
    }

    /**
     * Reads the "done" column from the provider row whose path column equals the url; -1 means
     * there is no row.
     */
    private static long done(String url) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                DownloadContentProvider.CONTENT_URI, new String[] {"done"}, "path=?", new String[] {url}, null)) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /**
     * Joins max, status and savepath of the url's row with spaces, for example "100000
     * <pauseStatus> /tmp/c.saved"; null when the cursor is null or empty, which tests use to mean
     * the row was removed.
     */
    private static String record(String url) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                DownloadContentProvider.CONTENT_URI, null, "path=?", new String[] {url}, null)) {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            return c.getLong(c.getColumnIndexOrThrow("max")) + " "
                    + c.getInt(c.getColumnIndexOrThrow("status")) + " "
                    + c.getString(c.getColumnIndexOrThrow("savepath"));
        }
    }

    @Test
    public void noLengthFinishesAShortBodyFailsAndAFinishedRecordHoldsTheLastChunk() throws Exception {
        byte[] body = new byte[100_000];
        // A fixed seed makes the body non-zero, so comparing none.saved checks the actual bytes.
        new Random(3).nextBytes(body);
        CountDownLatch go = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        // /none sends no length; /short ends a byte early; /last holds its last byte (in the
        // download itself) until go.
        server.createContext("/", ex -> {
            String name = ex.getRequestURI().getPath();
            // A length of 0 makes the JDK server use chunked encoding, so /none sends no
            // Content-Length; the others announce 100000.
            ex.sendResponseHeaders(200, name.equals("/none") ? 0 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                // Every path first gets 99999 bytes, so the paths differ only in whether and when
                // the last byte follows.
                out.write(body, 0, body.length - 1);
                out.flush();
                if (name.equals("/last") && ex.getRequestHeaders().containsKey("Range")) {
                    go.await(10, TimeUnit.SECONDS);
                }
                // /short never writes the final byte, so its body ends one byte before the
                // announced 100000.
                if (!name.equals("/short")) {
                    out.write(body, body.length - 1, 1);
                }
            } catch (InterruptedException e) {
                // the test ended
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File none = new File(folder.getRoot(), "none.saved");
        Events noneEvents = new Events();
        Events shortEvents = new Events();
        // Instead of the path, onSuccess records the provider's done value at the moment success
        // fires, so "recorded 100000" shows the last chunk is already counted then.
        Events lastEvents = new Events() {
            public void onSuccess(String path) {
                list.add("recorded " + done(base + "/last"));
            }
        };
        FileDownLoad download = FileDownLoad.getInstance();
        try {
            assertTrue(download.downloadfile(RuntimeEnvironment.getApplication(), base + "/none", none.getPath(), noneEvents));
            assertTrue(download.downloadfile(RuntimeEnvironment.getApplication(), base + "/short",
                    new File(folder.getRoot(), "short.saved").getPath(), shortEvents));
            assertTrue(download.downloadfile(RuntimeEnvironment.getApplication(), base + "/last",
                    new File(folder.getRoot(), "last.saved").getPath(), lastEvents));
            // Waits until /last has made progress and is held on go, then lets 300 more units pass
            // before releasing it, so its final byte arrives late.
            assertTrue(TestHost.idleUntil(() -> lastEvents.list.size() > 1, 10000));
            TestHost.idleUntil(() -> false, 300);
            go.countDown();
            assertTrue(noneEvents.list + " " + shortEvents.list + " " + lastEvents.list, TestHost.idleUntil(() ->
                    noneEvents.list.contains("finish") && shortEvents.list.contains("finish") && lastEvents.list.contains("finish"), 10000));
        } finally {
            server.stop(0);
        }
        // Without a length, the whole body still arrives and the download finishes.
        assertArrayEquals(body, Files.readAllBytes(none.toPath()));
        // The entry before "finish" must be a failure, because the body ended one byte short.
        assertTrue(shortEvents.list.toString(), shortEvents.list.get(shortEvents.list.size() - 2).startsWith("failure"));
        assertTrue(lastEvents.list.toString(), lastEvents.list.contains("recorded 100000"));
    }

    @Test
    public void moveFileKeepsTheSourceWhenTheCopyFails() throws Exception {
        // An empty source file; moving it onto the existing directory m fails and keeps the
        // source, while moving it to a new file path n.txt succeeds and removes it.
        File src = folder.newFile("m.txt");
        ToolUtils.moveFile(src.getPath(), folder.newFolder("m").getPath());
        assertTrue(src.exists());
        ToolUtils.moveFile(src.getPath(), new File(folder.getRoot(), "n.txt").getPath());
        assertFalse(src.exists());
    }

    @Test
    public void contextDownloadIsRecordedAndPausedAndResumedFinishesInTwoPartsAndAnotherPausedIsDeleted() throws Exception {
        byte[] body = served(100_000);
        StubServer server = StubServer.start(new File(folder.getRoot(), "files"), 0);
        String url = server.getBaseUrl() + "/a.bin";
        // The query changes only the url, so the same file is served under a second download key
        // with its own row.
        String other = url + "?other";
        File saved = new File(folder.getRoot(), "c.saved");
        File otherSaved = new File(folder.getRoot(), "d.saved");
        Events events = new Events();
        Events otherEvents = new Events();
        FileDownLoad download = FileDownLoad.getInstance();
        try {
            assertTrue(download.downloadfile(RuntimeEnvironment.getApplication(), url, saved.getPath(), events));
            assertTrue(download.downloadfile(RuntimeEnvironment.getApplication(), other, otherSaved.getPath(), otherEvents));
            // Both are paused straight after starting, before 100000 bytes can arrive.
            assertTrue(download.pauseDownLoad(url) && download.pauseDownLoad(other));
            // A paused row must show max 100000, pauseStatus and the save path; for other only max
            // and status are checked.
            String paused = "100000 " + DBOpenHelper.pauseStatus + " " + saved.getPath();
            assertTrue(String.valueOf(record(url)), TestHost.idleUntil(() -> paused.equals(record(url))
                    && String.valueOf(record(other)).startsWith("100000 " + DBOpenHelper.pauseStatus), 10000));
            TestHost.idleUntil(() -> false, 300);
            String last = events.list.get(events.list.size() - 1);
            // The paused download has neither finished nor reported full progress, so the pause
            // cut it off partway.
            assertFalse(events.list.toString(), events.list.contains("finish") || last.startsWith("100000/"));
            // A snapshot of other's events, used below to show that resuming url does not touch
            // it.
            List<String> otherPaused = new ArrayList<>(otherEvents.list);
            assertTrue(download.resumeDownLoad(url));
            assertTrue(TestHost.idleUntil(() -> events.list.contains("finish"), 10000));
            // Resuming one download leaves the other paused; deleting that one ends it.
            TestHost.idleUntil(() -> false, 300);
            assertEquals(otherPaused, otherEvents.list);
            assertTrue(download.deleteDownLoad(other));
            // Deleting a paused download removes both its provider row and its partial file.
            assertTrue(TestHost.idleUntil(() -> record(other) == null && !otherSaved.exists(), 5000));
        } finally {
            server.stop();
        }
        assertTrue(events.list.toString(), events.list.contains("success " + saved.getPath()));
        assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
        // After completion the url's row is gone.
        assertEquals(null, record(url));
    }
}
