// Stand-in for IntelliJ Platform's PooledThreadExecutor (not in the core jar): only the members this plug-in calls; a pool of daemon threads.
package org.jetbrains.ide;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PooledThreadExecutor {
    public static final ExecutorService INSTANCE = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Pooled thread");
        thread.setDaemon(true);
        return thread;
    });

    private PooledThreadExecutor() {
    }
}
