/*
 * Immutable record of a night: its date key, when bed was taken and when the entry was written,
 * all set in the constructor and read through getters.
 */
package o;

/**
 * One night in the sleep log, stored as JSON by SleepStore (the field names are the JSON keys).
 * date is a "yyyy-MM-dd" key as DateKeys makes; bedtimeAt and recordedAt are epoch milliseconds.
 */
public final class SleepLog {
    private final String date;
    private final long bedtimeAt;
    private final long recordedAt;

    public SleepLog(String date, long bedtimeAt, long recordedAt) {
        this.date = date;
        this.bedtimeAt = bedtimeAt;
        this.recordedAt = recordedAt;
    }

    public final String getDate() {
        return date;
    }

    public final long getBedtimeAt() {
        return bedtimeAt;
    }

    public final long getRecordedAt() {
        return recordedAt;
    }
}
