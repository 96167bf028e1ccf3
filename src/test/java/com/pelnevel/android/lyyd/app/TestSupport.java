package com.pelnevel.android.lyyd.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import common.core.Constants;
import schoolserver.SchoolServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Shared by the tests and the start: idling the app, a WebView that keeps posts, and servers on this machine. */
public class TestSupport {
    private static SchoolServer schoolServer;

    /** Runs the main looper and the AsyncTasks until both are idle. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Points the app at the school server stand-in, started once on the given port (0: any free one). */
    public static void useSchoolServer(int port) throws Exception {
        if (schoolServer == null) {
            schoolServer = new SchoolServer(port, new File(SchoolServer.DATA_FILE));
        }
        Constants.BASE_URL = "http://127.0.0.1:" + schoolServer.getPort();
    }

    /** Robolectric's WebView drops postUrl: this one keeps it. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        String postedUrl;
        byte[] postData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.postedUrl = url;
            this.postData = postData;
        }
    }

    /** A server on this machine that answers each request with the next queued reply and keeps what was sent. */
    public static class FakeServer {
        public final LinkedList<String> replies = new LinkedList<String>();
        public final List<String> requests = new ArrayList<String>();
        final HttpServer server;

        public FakeServer() throws Exception {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                byte[] reply;
                synchronized (this) {
                    requests.add(exchange.getRequestURI().getPath() + "?" + body);
                    reply = (replies.isEmpty() ? "" : replies.removeFirst()).getBytes(StandardCharsets.UTF_8);
                    notifyAll();
                }
                exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            });
            server.start();
            Constants.BASE_URL = url();
        }

        public String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort();
        }

        public synchronized void awaitRequests(int count) throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (requests.size() < count && System.currentTimeMillis() < end) {
                wait(500);
            }
        }

        public void stop() {
            server.stop(0);
        }
    }
}
