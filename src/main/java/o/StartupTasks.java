package o;

import android.content.Context;

/**
 * The remaining start-up work: hands the ad-SDK parts what they look up at start.
 */
public final class StartupTasks {
    public static final StartupTasks INSTANCE = new StartupTasks();

    private StartupTasks() {
    }

    public void run(Context context) {
        // coordinator: SDK start-up wiring
    }
}
