// Stand-in for IntelliJ Platform's Alarm (not in the core jar): a request without delay runs at once, a later one on a
// daemon timer thread, so a run of the host that ends before it never sees it.
package com.intellij.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Alarm {
    private static final ScheduledExecutorService ourTimer = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Alarm");
        thread.setDaemon(true);
        return thread;
    });

    public void addRequest(Runnable request, long delayMillis) {
        // A delay of zero or less runs the request at once on the calling thread, unlike the
        // platform's Alarm, which queues it.
        if (delayMillis <= 0) {
            request.run();
        } else {
            ourTimer.schedule(request, delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    public enum ThreadToUse {SWING_THREAD, POOLED_THREAD}

    private final java.util.List<java.util.concurrent.ScheduledFuture<?>> myRequests = new java.util.ArrayList<>();

    public Alarm() {
    }

    public Alarm(ThreadToUse threadToUse, com.intellij.openapi.Disposable parentDisposable) {
    }

    /** Like addRequest(request, delay), but a later request can be cancelled. */
    public synchronized void addRequest(Runnable request, int delayMillis, boolean runWithActiveModalityState) {
        if (delayMillis <= 0) {
            request.run();
        } else {
            myRequests.add(ourTimer.schedule(request, delayMillis, TimeUnit.MILLISECONDS));
        }
    }

    /**
     * For the host: waits for a run of the pending requests that starts after the call. The one timer thread runs them
     * before a request due after them; a request already due may have started, so then the requests it adds are waited for.
     */
    public void waitForNextRun(long timeout, TimeUnit unit) throws Exception {
        while (true) {
            long delayNanos = Long.MIN_VALUE;
            synchronized (this) {
                for (java.util.concurrent.ScheduledFuture<?> request : myRequests) {
                    if (!request.isDone()) delayNanos = Math.max(delayNanos, request.getDelay(TimeUnit.NANOSECONDS));
                }
            }
            if (delayNanos == Long.MIN_VALUE) return;
            // due a millisecond after the last of them, so that it runs after them
            ourTimer.schedule(() -> {}, Math.max(delayNanos, 0) + 1_000_000, TimeUnit.NANOSECONDS).get(timeout, unit);
            if (delayNanos > 0) return;
        }
    }

    public synchronized void cancelAllRequests() {
        for (java.util.concurrent.Future<?> request : myRequests) request.cancel(false);
        myRequests.clear();
    }
}
