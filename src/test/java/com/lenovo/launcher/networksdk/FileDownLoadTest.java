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
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records the callbacks: progress as "done/total", then "success path", "failure", "finish". */
    static class Events implements FileDownLoad.FileDownLoadCallback {
        final List<String> list = new ArrayList<>();

        public void onUpdata(long done, long total) {
            list.add(done + "/" + total);
        }

        public void onFailue(String err) {
            list.add("failure " + err);
        }

        public void onSucess(String path) {
            list.add("success " + path);
        }

        public void onFinish() {
            list.add("finish");
        }
    }

    private byte[] served(int size) throws Exception {
        byte[] body = new byte[size];
        new Random(size).nextBytes(body);
        Files.write(folder.newFolder("files").toPath().resolve("a.bin"), body);
        return body;
    }

    @Test
    public void downloadArrivesCompleteWithProgress() throws Exception {
        byte[] body = served(200_000);
        StubServer server = StubServer.start(new File(folder.getRoot(), "files"), 0);
        String url = server.getBaseUrl() + "/a.bin";
        File saved = new File(folder.getRoot(), "a.saved");
        Events events = new Events();
        try {
            assertTrue(FileDownLoad.getInstance().downloadfile(url, saved.getPath(), events));
            assertTrue(TestHost.idleUntil(() -> events.list.contains("finish"), 10000));
        } finally {
            server.stop();
        }
        int n = events.list.size();
        assertTrue(events.list.toString(), n > 5);
        assertEquals(List.of("200000/200000", "success " + saved.getPath(), "finish"), events.list.subList(n - 3, n));
        assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void deleteStopsTheDownloadAndRemovesItsFile() throws Exception {
        byte[] body = new byte[100_000];
        CountDownLatch go = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        // Sends half the file, and the rest of the ranged request (the download itself) on go.
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body, 0, 50_000);
                out.flush();
                if (ex.getRequestHeaders().containsKey("Range")) {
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
            assertTrue(TestHost.idleUntil(() -> events.list.size() > 1, 10000));
            assertTrue(saved.exists());
            assertTrue(FileDownLoad.getInstance().deleteDownLoad(url));
            go.countDown();
            assertTrue(TestHost.idleUntil(() -> !saved.exists(), 10000));
            TestHost.idleUntil(() -> false, 300);
        } finally {
            server.stop(0);
        }
        assertFalse(events.list.toString(), events.list.contains("finish"));
        assertFalse(FileDownLoad.getInstance().resumDownLoad(url));
    }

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
    public void contextDownloadIsRecordedAndPausedAndResumedFinishesInTwoParts() throws Exception {
        byte[] body = served(100_000);
        StubServer server = StubServer.start(new File(folder.getRoot(), "files"), 0);
        String url = server.getBaseUrl() + "/a.bin";
        File saved = new File(folder.getRoot(), "c.saved");
        Events events = new Events();
        FileDownLoad download = FileDownLoad.getInstance();
        try {
            assertTrue(download.downloadfile(RuntimeEnvironment.getApplication(), url, saved.getPath(), events));
            assertTrue(download.pauseDownLoad(url));
            String paused = "100000 " + DBOpenHelper.pauseStatus + " " + saved.getPath();
            assertTrue(String.valueOf(record(url)), TestHost.idleUntil(() -> paused.equals(record(url)), 10000));
            TestHost.idleUntil(() -> false, 300);
            String last = events.list.get(events.list.size() - 1);
            assertFalse(events.list.toString(), events.list.contains("finish") || last.startsWith("100000/"));
            assertTrue(download.resumDownLoad(url));
            assertTrue(TestHost.idleUntil(() -> events.list.contains("finish"), 10000));
        } finally {
            server.stop();
        }
        assertTrue(events.list.toString(), events.list.contains("success " + saved.getPath()));
        assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
        assertEquals(null, record(url));
    }
}
