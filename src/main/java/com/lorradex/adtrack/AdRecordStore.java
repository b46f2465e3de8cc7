/*
 * A process-wide singleton holds one mutable Record of timestamps and flags per ad id. Each record
 * method gets the Record through computeIfAbsent, creating it on first use, and sets only its own
 * fields. The events for one id can therefore come in any order and fill the same Record bit by
 * bit. getRecord returns that shared Record itself, so a reader also sees later writes.
 */
package com.lorradex.adtrack;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-ad lifecycle times for the tmax (max waiting time) statistics, filled by AdEventRecorder's
 * tasks. Each ad id keeps one Record; a later event of the same kind overwrites the earlier one.
 */
public final class AdRecordStore {
    private static final AdRecordStore INSTANCE = new AdRecordStore();

    /**
     * The synchronized map makes computeIfAbsent atomic, so two first events for the same new id
     * share one Record instead of each creating its own.
     */
    private final Map<String, Record> records = Collections.synchronizedMap(new HashMap<>());

    public static final class Record {
        public long requestTime;
        public long startTime;
        public int adType;
        public String scenario;
        /**
         * Stays true once set; no method here clears it.
         */
        public boolean loadFailed;
        public long waterfallLoadMaxTime;
        public long dummyWaterfallMaxTime;
        public long loadTime;
        public long receiveTime;
    }

    private AdRecordStore() {
    }

    public static AdRecordStore getInstance() {
        return INSTANCE;
    }

    // Null while nothing was recorded for the id.
    public Record getRecord(String adId) {
        return records.get(adId);
    }

    private Record recordFor(String adId) {
        return records.computeIfAbsent(adId, id -> new Record());
    }

    public void recordRequest(String adId, long time) {
        recordFor(adId).requestTime = time;
    }

    public void recordStart(String adId, int adType, String scenario, long time) {
        Record record = recordFor(adId);
        record.adType = adType;
        record.scenario = scenario;
        record.startTime = time;
    }

    public void recordLoadFailure(String adId) {
        recordFor(adId).loadFailed = true;
    }

    public void recordWaterfallTimes(String adId, long waterfallLoadMaxTime, long dummyWaterfallMaxTime) {
        Record record = recordFor(adId);
        record.waterfallLoadMaxTime = waterfallLoadMaxTime;
        record.dummyWaterfallMaxTime = dummyWaterfallMaxTime;
    }

    public void recordLoadTime(String adId, long time) {
        recordFor(adId).loadTime = time;
    }

    public void recordReceive(String adId, long time) {
        recordFor(adId).receiveTime = time;
    }
}
