// Stand-in for the ad SDK's task executor (outside code, not rebuilt): runs tasks off the caller's
// thread, one at a time in the order given.
package com.lorradex.executor;

import com.lorradex.task.NamedTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskRunner {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ad-task-runner");
        thread.setDaemon(true);
        return thread;
    });

    private TaskRunner() {
    }

    public static void execute(NamedTask task) {
        EXECUTOR.execute(task);
    }
}
