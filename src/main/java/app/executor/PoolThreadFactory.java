/*
 * Creates the shared pool's threads and numbers them from 1 in the order they are made.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the shared pool's threads "app-pool-N"; they are daemons, so they never keep the process
 * alive.
 */
public final class PoolThreadFactory implements ThreadFactory {
    public final AtomicInteger count = new AtomicInteger();

    @Override
    public final Thread newThread(final Runnable runnable) {
        // incrementAndGet is atomic, so threads created at the same moment still get distinct
        // numbers; the first thread is 1.
        final Thread thread = new Thread(runnable, "app-pool-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
