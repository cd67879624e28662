/*
 * Robolectric tests post to a StubServer that serves task.json from a temporary folder, through
 * the JsonRequest singleton with a given AsyncHttpClient. They check that the callbacks arrive as
 * start, then success or failure, then finish. They also check that a second post to the same url
 * is refused while the first is pending and accepted after it finishes. The last post runs on a
 * single-thread pool whose only thread is blocked on a latch, so the request stays queued while
 * the main looper's clock moves 90 seconds.
 */
package com.lenovo.launcher.networksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lenovo.artlock.TestHost;
import com.lenovo.launcher.networksdk.api.JsonRequest;
import com.lenovo.launcher.networksdk.api.JsonRequestCallback;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JsonRequestTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    /**
     * Runs before each test, so every test gets a fresh task.json and a server on a free port;
     * stop closes it after.
     */
    @Before
    public void serve() throws Exception {
        Files.writeString(folder.getRoot().toPath().resolve("task.json"), "{\"ret\":0,\"num\":2}");
        server = StubServer.start(folder.getRoot(), 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Records the callbacks in order. */
    static class Events implements JsonRequestCallback {
        final List<String> list = new ArrayList<>();

        public HashMap<String, String> getParams() {
            // Null means the request carries no extra parameters.
            return null;
        }

        public void onStart(String url) {
            list.add("start " + url);
        }

        public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, Header[] headers) {
            list.add("success " + jsonObject);
        }

        public void onFailure(String errMsg, Header[] headers) {
            list.add("failure " + errMsg);
        }

        public void onFinish() {
            list.add("finish");
        }
    }

    @Test
    public void postGivesStartThenParsedObjectThenFinishAndRefusesASecondWhilePendingButNotAfter() {
        String url = server.getBaseUrl() + "/task.json";
        Events events = new Events();
        JsonRequest request = JsonRequest.getInstance();
        assertTrue(request.postRequest(url, events, new AsyncHttpClient()));
        // A second post to the same url fails while the first is still pending.
        assertFalse(request.postRequest(url, new Events(), new AsyncHttpClient()));
        assertTrue(TestHost.idleUntil(() -> events.list.contains("finish"), 10000));
        List<String> answer = List.of("start " + url, "success {\"ret\":0,\"num\":2}", "finish");
        assertEquals(answer, events.list);
        // Once finish has arrived the url is no longer pending, so queryRequest reports false.
        assertFalse(request.queryRequest(url));
        // The same url again, held back until the first request's late finish message has run.
        TestHost.idleUntil(() -> false, 300);
        CountDownLatch go = new CountDownLatch(1);
        ExecutorService pool = Executors.newSingleThreadExecutor();
        // The pool's only thread is taken by this wait, so the request queued by the held client
        // cannot start until go counts down.
        pool.execute(() -> { try { go.await(); } catch (InterruptedException e) { } });
        AsyncHttpClient held = new AsyncHttpClient();
        held.setThreadPool(pool);
        Events again = new Events();
        assertTrue(request.postRequest(url, again, held));
        // Moves the main looper's clock 90 seconds while the request is still queued; after
        // release the answer must still be exactly start, success and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        go.countDown();
        // Lets the pool's thread end once the queued request has run.
        pool.shutdown();
        assertTrue(TestHost.idleUntil(() -> again.list.contains("finish"), 10000));
        assertEquals(answer, again.list);
    }

    @Test
    public void notFoundGivesFailure() {
        String url = server.getBaseUrl() + "/missing.json";
        Events events = new Events();
        assertTrue(JsonRequest.getInstance().postRequest(url, events, new AsyncHttpClient()));
        assertTrue(TestHost.idleUntil(() -> events.list.contains("finish"), 10000));
        // Exactly three events: start, failure, finish.
        assertEquals(3, events.list.size());
        // The failure message must end with "Not Found", the reason phrase of the server's 404 for
        // the missing file.
        assertTrue(events.list.get(1), events.list.get(1).matches("failure .*Not Found"));
    }
}
