package o;

/**
 * The same store as Prefs under the name SleepApplication uses: PrefsStore.INSTANCE is Prefs.INSTANCE.
 */
public final class PrefsStore {
    public static final Prefs INSTANCE = Prefs.INSTANCE;

    private PrefsStore() {
    }
}
