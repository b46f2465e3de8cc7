/*
 * Checks that a failed network call sends one record to the "ad_log" service, and that later
 * failures within a minute of that record send nothing. Each test registers a fresh
 * AdLogDispatcher as "ad_log" and builds a ClientAdapter with a shared FailureReporter as its
 * failure listener. Every call goes to a local port with no listener, so it always fails. The
 * tests then read the dispatcher's records.
 */
package com.adsdk.netimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.adsdk.adlog.AdLogDispatcher;
import com.adsdk.net.NetCall;
import com.adsdk.net.NetClient;
import com.adsdk.net.NetRequest;
import com.adsdk.service.ServiceRegistry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.ServerSocket;

/** Job S4: failed calls reach the "ad_log" service through FailureReporter, at most once a minute. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FailureReporterTest {
    /**
     * The records of this dispatcher are what every assertion reads. A new one per test instance
     * keeps counts from leaking between tests.
     */
    private final AdLogDispatcher adLog = new AdLogDispatcher();
    /**
     * One reporter serves every call in a test, so its lastReportTime is the minute window that
     * the test inspects and moves.
     */
    private final FailureReporter reporter = new FailureReporter();
    private ClientAdapter client;
    private String closed;

    @Before
    public void setUp() throws IOException {
        // Registration comes before the client is built, so a report from the first failed call
        // can already reach this dispatcher.
        ServiceRegistry.register("ad_log", adLog);
        NetClient.Builder builder = new NetClient.Builder();
        builder.failureListener = reporter;
        client = new ClientAdapter(builder);
        // Binding port 0 takes a free port. Closing the socket straight away leaves nothing
        // listening there, so each connection to it fails with a ConnectException.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    private NetCall call(String url) {
        return client.newCall(new NetRequest.Builder().url(url).build());
    }

    /**
     * The call must throw an IOException. If execute returns, the test fails.
     */
    private void failCall(String url) {
        try {
            call(url).execute();
            fail("no server at " + url);
        } catch (IOException expected) {
        }
    }

    /**
     * Each record holds a "type" string and an "event" object with scene, object and exception
     * fields.
     */
    private JSONObject event(int index) throws Exception {
        return adLog.records().get(index).getJSONObject("event");
    }

    @Test
    public void failedCallIsReportedOncePerMinute() throws Exception {
        failCall(closed + "/ad?x=1");
        failCall(closed + "/ad?x=2");
        assertEquals(1, adLog.records().size());
        assertEquals("exception", adLog.records().get(0).getString("type"));
        assertEquals("okhttp_connectFailed", event(0).getString("scene"));
        assertEquals(closed + "/ad?x=1", event(0).getJSONObject("object").getString("url"));
        assertTrue(event(0).getString("exception").contains("ConnectException"));

        // Moving lastReportTime back by 60_001 ms makes the first report look more than a minute
        // old, so the next failure is reported without waiting.
        reporter.lastReportTime -= 60_001;
        failCall(closed + "/ad?x=3");
        assertEquals(2, adLog.records().size());
        assertEquals(closed + "/ad?x=3", event(1).getJSONObject("object").getString("url"));
    }

    @Test
    public void batchStatsAndCancelledCallsAreSkippedWithoutUsingTheMinute() throws Exception {
        // Neither the batch stats URL nor the cancelled call adds a record. The plain failure at
        // the end is still reported, which shows the skipped calls did not start the minute
        // window.
        failCall(closed + "/api/ad/union/sdk/stats/batch/");
        NetCall cancelled = call(closed + "/ad");
        cancelled.cancel();
        try {
            cancelled.execute();
            fail("cancelled");
        } catch (IOException expected) {
        }
        assertEquals(0, adLog.records().size());

        failCall(closed + "/ad");
        assertEquals(1, adLog.records().size());
    }

    @Test
    public void longUrlIsCutAt4096() throws Exception {
        // The URL is longer than 4096 characters. The reported url keeps its first 4096 characters
        // plus "...(" and the full length in brackets, and url_len keeps the full length.
        String url = closed + "/" + "a".repeat(5000);
        failCall(url);
        JSONObject object = event(0).getJSONObject("object");
        assertEquals(url.substring(0, 4096) + "...(" + url.length() + ")", object.getString("url"));
        assertEquals(url.length(), object.getInt("url_len"));
    }
}
