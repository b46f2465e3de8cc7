/*
 * Immutable record holding only the start time of one routine, set once in the constructor.
 */
package o;

/**
 * One bedtime-routine session, stored as JSON by SleepStore; startedAt is epoch milliseconds.
 */
public final class SleepSession {
    private final long startedAt;

    public SleepSession(long startedAt) {
        this.startedAt = startedAt;
    }

    public final long getStartedAt() {
        return startedAt;
    }
}
