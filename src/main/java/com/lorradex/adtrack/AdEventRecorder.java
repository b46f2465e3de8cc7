/*
 * Records ad lifecycle events into the AdRecordStore singleton, handing each store write to
 * TaskRunner.execute as a NamedTask instead of calling the store directly. Each callback ignores a
 * null AdInfo and copies the values it needs into final locals for the anonymous task to capture.
 * The timestamp comes from the context, or from the current clock when the context is null. A load
 * result is recorded either as a failure or as waterfall times plus a load time.
 */
package com.lorradex.adtrack;

import com.lorradex.ad.AdListener;
import com.lorradex.event.AdEventContext;
import com.lorradex.executor.TaskRunner;
import com.lorradex.meta.EffectVersion;
import com.lorradex.model.AdInfo;
import com.lorradex.response.AdResponse;
import com.lorradex.task.NamedTask;

@EffectVersion(values = {0, 1, 527, 21})
public class AdEventRecorder implements AdListener {

    @Override
    public void onAdRequested(AdInfo adInfo, AdEventContext context) {
        if (adInfo == null) {
            return;
        }
        // The time is taken before scheduling, so the task stores the event's time and not the
        // time the task runs.
        final long time = context != null ? context.getTimestamp() : System.currentTimeMillis();
        final String adId = adInfo.getAdId();
        TaskRunner.execute(new NamedTask("tmax_record_on_ad_reqed") {
            @Override
            public void run() {
                AdRecordStore.getInstance().recordRequest(adId, time);
            }
        });
    }

    @Override
    public void onAdStarted(AdInfo adInfo, AdEventContext context) {
        if (adInfo == null) {
            return;
        }
        final long time = context != null ? context.getTimestamp() : System.currentTimeMillis();
        final String adId = adInfo.getAdId();
        // The task captures these final copies and never reads adInfo itself.
        final int adType = adInfo.adType;
        final String scenario = adInfo.scenario;

        TaskRunner.execute(new NamedTask("tmax_record_on_ad_started") {
            @Override
            public void run() {
                AdRecordStore.getInstance().recordStart(adId, adType, scenario, time);
            }
        });
    }

    @Override
    public void onAdLoadResult(AdInfo adInfo, AdEventContext context) {
        if (adInfo == null) {
            return;
        }
        final String adId = adInfo.getAdId();
        // A failed load records only the failure, with no timestamp, and returns so the
        // loaded-path writes are skipped.
        if (!adInfo.loaded) {
            TaskRunner.execute(new NamedTask("tmax_record_on_ad_load_failed") {
                @Override
                public void run() {
                    AdRecordStore.getInstance().recordLoadFailure(adId);
                }
            });
            return;
        }
        
        final long time = context != null ? context.getTimestamp() : System.currentTimeMillis();
        AdResponse response = adInfo.response;
        // With a null response, both waterfall times are recorded as 0.
        final long waterfallLoadMaxTime = response != null
                ? response.getTimeouts().getWaterfallLoadMaxTime()
                : 0;
        final long dummyWaterfallMaxTime = response != null
                ? response.getTimeouts().getDummyWaterfallMaxTime()
                : 0;

        TaskRunner.execute(new NamedTask("tmax_record_on_ad_loaded") {
            @Override
            public void run() {
                // Both writes share one task, with waterfall times stored before the load time.
                AdRecordStore.getInstance().recordWaterfallTimes(adId, waterfallLoadMaxTime, dummyWaterfallMaxTime);
                AdRecordStore.getInstance().recordLoadTime(adId, time);
            }
        });
    }

    @Override
    public void onAdReceived(AdInfo adInfo, AdEventContext context) {
        if (adInfo == null) {
            return;
        }
        final long time = context != null ? context.getTimestamp() : System.currentTimeMillis();
        final String adId = adInfo.getAdId();

        TaskRunner.execute(new NamedTask("tmax_record_on_ad_received") {
            @Override
            public void run() {
                AdRecordStore.getInstance().recordReceive(adId, time);
            }
        });
    }
}
