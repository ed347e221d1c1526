// Stand-in for IntelliJ Platform's JobScheduler (not in the core jar): only the members this plug-in calls.
package com.intellij.concurrency;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.jetbrains.annotations.NotNull;

public class JobScheduler {
    /**
     * One daemon thread runs every task here.
     */
    private static final ScheduledExecutorService ourScheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "JobScheduler");
        thread.setDaemon(true);
        return thread;
    });

    @NotNull
    public static ScheduledExecutorService getScheduler() {
        return ourScheduler;
    }
}
