/*
 * Puts a crash logger in front of whichever default uncaught-exception handler was present when
 * init ran. Each log holds a line with the time and thread name, followed by the stack trace.
 */
package o;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Crash reporting: an uncaught exception is written to files/last_crash.txt, then handed on to the
 * handler that was installed before.
 */
public final class CrashReporter {
    public static final CrashReporter INSTANCE = new CrashReporter();
    private File crashFile;

    private CrashReporter() {
    }

    public final void init(Context context) {
        // The file is fixed at init, and each crash overwrites it because FileWriter opens it
        // without append.
        crashFile = new File(context.getFilesDir(), "last_crash.txt");
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            try (PrintWriter writer = new PrintWriter(new FileWriter(crashFile))) {
                writer.println(System.currentTimeMillis() + " " + thread.getName());
                error.printStackTrace(writer);
            } catch (Throwable ignored) {
                // Reporting must not hide the crash itself.
            }
            // Passing the error on lets the earlier handler act as before; with none installed,
            // nothing follows the log.
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}
