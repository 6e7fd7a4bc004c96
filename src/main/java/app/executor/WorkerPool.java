/*
 * Holds a fixed pool of four threads from PoolThreadFactory, which mode-0 TaskExecutor uses for
 * background work.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.base.ExecutorBase;

public final class WorkerPool extends ExecutorBase {

    public final ExecutorService threadPool = Executors.newFixedThreadPool(4, new PoolThreadFactory());

    public final Object lock = new Object();

    public WorkerPool() {
        super(0);
    }
}
