/*
 * Tests how AdEventRecorder copies times and response limits from each lifecycle callback into the
 * shared AdRecordStore record for an ad id. The recorder does this work as tasks on TaskRunner, so
 * each test drains the queue before reading the store. It also covers the MathUtils clamp and
 * percentile helpers.
 */
package com.lorradex.adtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorradex.event.AdEventContext;
import com.lorradex.executor.TaskRunner;
import com.lorradex.model.AdInfo;
import com.lorradex.response.AdResponse;
import com.lorradex.task.NamedTask;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AdEventRecorderTest {

    // TaskRunner runs tasks in order, so one more task marks the end of the earlier ones.
    private static void drain() throws InterruptedException {
        // The wait has a limit of five seconds. If the drain task does not run in that time,
        // assertTrue fails instead of reading a store that is still incomplete.
        CountDownLatch latch = new CountDownLatch(1);
        TaskRunner.execute(new NamedTask("test_drain") {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    // S8: each callback's time and data reach AdRecordStore
    @Test
    public void lifecycleTimesReachTheStore() throws InterruptedException {
        // Each callback's time comes from its AdEventContext. The AdResponse of 3000 and 1200
        // becomes the waterfall and dummy waterfall maxima.
        AdEventRecorder recorder = new AdEventRecorder();
        AdInfo ad = new AdInfo("ad-1");
        ad.adType = 5;
        ad.scenario = "splash";
        ad.loaded = true;
        ad.response = new AdResponse(3000, 1200);
        recorder.onAdRequested(ad, new AdEventContext(100));
        recorder.onAdStarted(ad, new AdEventContext(150));
        recorder.onAdLoadResult(ad, new AdEventContext(900));
        recorder.onAdReceived(ad, new AdEventContext(1000));
        drain();

        AdRecordStore.Record record = AdRecordStore.getInstance().getRecord("ad-1");
        assertEquals(100, record.requestTime);
        assertEquals(150, record.startTime);
        assertEquals(5, record.adType);
        assertEquals("splash", record.scenario);
        assertEquals(3000, record.waterfallLoadMaxTime);
        assertEquals(1200, record.dummyWaterfallMaxTime);
        assertEquals(900, record.loadTime);
        assertEquals(1000, record.receiveTime);
        assertFalse(record.loadFailed);
    }

    @Test
    public void failedLoadRecordsOnlyTheFailure() throws InterruptedException {
        AdEventRecorder recorder = new AdEventRecorder();
        AdInfo failed = new AdInfo("ad-failed");
        failed.response = new AdResponse(3000, 1200);
        // An ad that is not loaded marks loadFailed. Its loadTime and waterfall maximum stay 0
        // even though it has a response.
        recorder.onAdLoadResult(failed, new AdEventContext(900));
        AdInfo noResponse = new AdInfo("ad-no-response");
        noResponse.loaded = true;
        // With a null context, the loaded ad still gets a positive loadTime, so that time does not
        // come from the context. With no response, both maxima stay 0.
        recorder.onAdLoadResult(noResponse, null);
        // A null ad must not throw or block the tasks queued after it.
        recorder.onAdRequested(null, new AdEventContext(1));
        drain();

        AdRecordStore.Record record = AdRecordStore.getInstance().getRecord("ad-failed");
        assertTrue(record.loadFailed);
        assertEquals(0, record.loadTime);
        assertEquals(0, record.waterfallLoadMaxTime);
        record = AdRecordStore.getInstance().getRecord("ad-no-response");
        assertEquals(0, record.waterfallLoadMaxTime);
        assertEquals(0, record.dummyWaterfallMaxTime);
        assertTrue(record.loadTime > 0);
    }

    // S9: clamp and nearest-rank percentile as commented
    @Test
    public void clampAndPercentile() {
        // The second argument is the lower bound and the third the upper. When the lower bound is
        // above the upper, it wins: 50 with 30 and 20 gives 30. An upper bound of 0 leaves only
        // the lower bound in force.
        assertEquals(30, MathUtils.clamp(50, 30, 20));
        assertEquals(20, MathUtils.clamp(50, 10, 20));
        assertEquals(500, MathUtils.clamp(500, 10, 0));
        assertEquals(10, MathUtils.clamp(5, 10, 0));
    }

    @Test
    public void percentileRanks() {
        // The percentile is held to the list's ends: -5 gives the first value and 150 the last. At
        // 61 the rank is ceil(0.61 × 5) = 4, which gives 40.
        assertEquals(10, MathUtils.percentile(Arrays.asList(10L, 20L, 30L, 40L, 50L), -5));
        assertEquals(50, MathUtils.percentile(Arrays.asList(10L, 20L, 30L, 40L, 50L), 150));
        assertEquals(40, MathUtils.percentile(Arrays.asList(10L, 20L, 30L, 40L, 50L), 61));
        // the list is taken in its given order, not sorted
        assertEquals(5, MathUtils.percentile(Arrays.asList(50L, 40L, 5L, 20L), 75));
        // An empty or null list gives 0.
        assertEquals(0, MathUtils.percentile(Collections.emptyList(), 50));
        assertEquals(0, MathUtils.percentile(null, 50));
    }
}
