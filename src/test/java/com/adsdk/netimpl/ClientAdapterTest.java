package com.adsdk.netimpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adsdk.net.NetCacheControl;
import com.adsdk.net.NetCall;
import com.adsdk.net.NetCallback;
import com.adsdk.net.NetClient;
import com.adsdk.net.NetDispatcher;
import com.adsdk.net.NetMediaType;
import com.adsdk.net.NetRequest;
import com.adsdk.net.NetRequestBody;
import com.adsdk.net.NetResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Jobs S1-S3: calls through ClientAdapter to a server on 127.0.0.1. */
public class ClientAdapterTest {
    private static final NetMediaType TEXT = new NetMediaType("text/plain; charset=utf-8", "text", "plain", "utf-8");

    private HttpServer server;
    private String base;
    private final BlockingQueue<String> seen = new LinkedBlockingQueue<>();
    /**
     * The latch has one count, so once it is released every /slow request, earlier or later,
     * answers at once.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pooled executor lets /echo answer while /slow handlers sit blocked.
        server.setExecutor(Executors.newCachedThreadPool());
        // "/echo": records method, uri, the headers asked about and the body; answers "hello"
        server.createContext("/echo", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            // The body is decoded as ISO-8859-1 so every byte maps to one char, letting raw bytes
            // such as 1, 2, 3 be compared as text.
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " a=" + ex.getRequestHeaders().get("X-A")
                    + " cc=" + ex.getRequestHeaders().getFirst("Cache-Control")
                    + " ct=" + ex.getRequestHeaders().getFirst("Content-Type")
                    + " body=" + new String(body, StandardCharsets.ISO_8859_1));
            ex.getResponseHeaders().add("X-Reply", "r1");
            ex.getResponseHeaders().add("X-Reply", "r2");
            reply(ex, "text/plain; charset=utf-8", "hello");
        });
        // "/slow": answers once the test releases it
        server.createContext("/slow", ex -> {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            reply(ex, "text/plain", "slow");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void reply(HttpExchange ex, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        // Sending the exact length gives a fixed-length response, which the adapter reports as
        // contentLength.
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    @After
    public void stopServer() {
        // The latch is released first so blocked /slow handlers return before the server stops.
        release.countDown();
        server.stop(0);
    }

    private NetRequest request(String path, NetRequestBody body) {
        return new NetRequest.Builder().url(base + path).method("POST", body).build();
    }

    /** Collects what an enqueued call hands back. */
    private static class Result implements NetCallback {
        final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

        @Override
        public void onFailure(NetCall call, IOException e) {
            results.add(e);
        }

        @Override
        public void onResponse(NetCall call, NetResponse response) {
            results.add(response.code() + " " + response.body().string());
        }

        Object next() throws InterruptedException {
            // Waits at most 10 s and returns null on timeout, so an assertion fails instead of the
            // test hanging.
            return results.poll(10, TimeUnit.SECONDS);
        }
    }

    @Test
    public void callsGoOutAndResponsesComeBack() throws Exception {
        ClientAdapter client = new ClientAdapter(new NetClient.Builder());
        NetRequest text = new NetRequest.Builder().url(base + "/echo?q=1").method("POST", NetRequestBody.text(TEXT, "hi"))
                .addHeader("X-A", "1").addHeader("X-A", "2")
                .cacheControl(new NetCacheControl.Builder().noCache().build()).build();
        NetCall call = client.newCall(text);
        NetResponse response = call.execute();
        // Both X-A values arrive as separate headers, read back as [1, 2], and noCache becomes
        // Cache-Control: no-cache.
        assertEquals("POST /echo?q=1 a=[1, 2] cc=no-cache ct=text/plain; charset=utf-8 body=hi", seen.take());
        assertEquals(200, response.code());
        assertEquals("OK", response.message());
        assertTrue(response.isSuccessful());
        assertEquals(Arrays.asList("r1", "r2"), response.headers().values("X-Reply"));
        assertEquals("none", response.header("X-Missing", "none"));
        assertEquals("http/1.1", response.protocolInfo().protocol);
        assertEquals("text/plain; charset=utf-8", response.body().contentType().toString());
        // Five is the UTF-8 length of hello, as sent by reply.
        assertEquals(5, response.body().contentLength());
        assertEquals("hello", response.body().string());
        assertTrue(call.isExecuted());

        // bytes go as one multipart part; the clone sends the same request again
        NetCall multipart = client.newCall(request("/echo", NetRequestBody.bytes("file", "a.bin", new byte[]{'x', 'y'})));
        assertArrayEquals("hello".getBytes(), multipart.execute().body().bytes());
        String sent = seen.take();
        assertTrue(sent, sent.contains("ct=multipart/form-data; boundary="));
        // The blank line followed by xy shows the part's headers end before its raw bytes.
        assertTrue(sent, sent.contains("name=\"file\"; filename=\"a.bin\"") && sent.contains("\r\n\r\nxy\r\n"));
        // The clone is executed as a fresh call, so the server sees the multipart request a second
        // time.
        assertEquals("hello", new String(((NetCall) multipart.clone()).execute().body().byteStream().readAllBytes()));
        assertTrue(seen.take().contains("filename=\"a.bin\""));

        // a file's bytes go as they are, here asynchronously
        File file = File.createTempFile("body", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        NetMediaType octets = new NetMediaType("application/octet-stream", "application", "octet-stream", null);
        Result result = new Result();
        client.newCall(request("/echo", NetRequestBody.file(octets, file))).enqueue(result);
        assertEquals("200 hello", result.next());
        // This request sets no headers or cache control, so X-A and Cache-Control are absent and
        // show as null.
        assertEquals("POST /echo a=null cc=null ct=application/octet-stream body=\1\2\3", seen.take());

        // a cancelled call fails
        Result cancelled = new Result();
        NetCall slow = client.newCall(request("/slow", null));
        slow.enqueue(cancelled);
        // /slow does not answer before release, so cancel hits the call while it is still pending
        // and the callback gets an IOException.
        slow.cancel();
        assertTrue(cancelled.next() instanceof IOException);
    }

    @Test
    public void interceptorsRunInOrderAndProceedTakesTheUrl() throws Exception {
        List<String> order = new ArrayList<>();
        NetClient.Builder builder = new NetClient.Builder();
        builder.interceptors.add(chain -> {
            order.add("first " + chain.request().label());
            // The rewritten request adds an X-A header, yet the server records a=null for it; only
            // the new URL is shown to reach it.
            NetRequest moved = chain.request().newBuilder().url(base + "/echo?moved=1").addHeader("X-A", "lost").build();
            return chain.proceed(moved);
        });
        builder.interceptors.add(chain -> {
            order.add("second " + chain.request().url());
            return chain.proceed(chain.request());
        });
        // No method is set, so the request goes as GET with an empty body, as the last assertion
        // shows.
        NetRequest request = new NetRequest.Builder().url(base + "/echo").label("lbl").build();
        NetResponse response = new ClientAdapter(builder).newCall(request).execute();
        assertEquals("hello", response.body().string());
        // Interceptors run in the order added, and the second sees the URL the first passed to
        // proceed.
        assertEquals(Arrays.asList("first lbl", "second " + base + "/echo?moved=1"), order);
        assertEquals("GET /echo?moved=1 a=null cc=null ct=null body=", seen.take());
    }

    @Test
    public void dispatcherQueuesAndPausesCalls() throws Exception {
        ClientAdapter client = new ClientAdapter(new NetClient.Builder());
        NetDispatcher dispatcher = client.dispatcher();
        // With a limit of one, the second enqueued /slow call waits in the queue behind the first.
        dispatcher.setMaxRequests(1);
        NetCall first = client.newCall(request("/slow", null));
        NetCall second = client.newCall(request("/slow", null));
        Result firstResult = new Result();
        Result secondResult = new Result();
        first.enqueue(firstResult);
        second.enqueue(secondResult);
        assertEquals(1, dispatcher.runningCalls().size());
        assertEquals(1, dispatcher.queuedCalls().size());
        assertEquals(base + "/slow", dispatcher.queuedCalls().get(0).request().url());

        Result resumed = new Result();
        // pause succeeds on the queued call. Its original callback receives an IOException, and
        // the new callback gets the response once the call runs.
        assertTrue(dispatcher.pause("later", second, resumed));
        release.countDown();
        assertEquals("200 slow", firstResult.next());
        assertTrue(secondResult.next() instanceof IOException);
        assertEquals("200 slow", resumed.next());
        // first has finished by now, so pausing it returns false.
        assertFalse(dispatcher.pause("later", first, resumed));
    }

    @Test
    public void concurrencyBelowOneMeansOneAndNegativePerHostIsIgnored() {
        ClientAdapter capped = new ClientAdapter(new NetClient.Builder());
        // A limit of 0 is treated as 1, as the loop below checks.
        capped.dispatcher().setMaxConcurrentRequests(0);
        ClientAdapter perHost = new ClientAdapter(new NetClient.Builder());
        perHost.dispatcher().setMaxRequestsPerHost(1);
        // -1 is ignored, so the per-host limit of 1 set just before stays in force.
        perHost.dispatcher().setMaxRequestsPerHost(-1);
        for (ClientAdapter client : Arrays.asList(capped, perHost)) {
            // Null callbacks are accepted; the calls stay blocked on /slow until stopServer
            // releases them.
            client.newCall(request("/slow", null)).enqueue(null);
            client.newCall(request("/slow", null)).enqueue(null);
            assertEquals(1, client.dispatcher().runningCalls().size());
            assertEquals(1, client.dispatcher().queuedCalls().size());
        }
    }
}
