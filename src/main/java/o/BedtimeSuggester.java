/*
 * Averages recent bedtimes on a noon-to-noon timeline, so times on both sides of midnight stay
 * together, then steps back half an hour to give a clock time.
 */
package o;

import java.util.List;

import kotlin.Pair;

/**
 * Suggests a bedtime from recent bedtimes given as minutes after midnight.
 */
public final class BedtimeSuggester {
    public static final BedtimeSuggester INSTANCE = new BedtimeSuggester();

    private BedtimeSuggester() {
    }

    /**
     * (hour, minute) 30 minutes before the average bedtime, or null with fewer than 3 nights. A
     * bedtime before noon counts as after midnight of the evening before, so 23:40 and 00:30 average
     * to 00:05, not to midday.
     */
    public final Pair<Integer, Integer> suggest(List<Integer> bedtimeMinutes) {
        if (bedtimeMinutes.size() < 3) {
            return null;
        }
        long sum = 0;
        for (int minutes : bedtimeMinutes) {
            // Minutes 0 to 719 become 1440 to 2159, so the night is one unbroken range; 23:00,
            // 00:00 and 01:00 give 1380, 1440 and 1500.
            sum += minutes < 720 ? minutes + 1440 : minutes;
        }
        // floorMod folds the shifted mean back into 0 to 1439 and keeps it non-negative: the
        // example averages 1440, minus 30 is 1410, which is 23:30.
        int suggested = Math.floorMod((int) Math.round((double) sum / bedtimeMinutes.size()) - 30, 1440);
        return new Pair<>(suggested / 60, suggested % 60);
    }
}
