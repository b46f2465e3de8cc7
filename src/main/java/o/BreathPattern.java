/*
 * Holds only the pattern's id, fixed at construction and read through getId.
 */
package o;

/**
 * A saved breathing pattern, stored as JSON by SleepStore and identified by its id.
 */
public final class BreathPattern {
    private final String id;

    public BreathPattern(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }
}
