/*
 * getInstance lazily creates a single AppExecutors holding the worker pool, and the static mode-0
 * TaskExecutor reaches that pool through it.
 */
package app.executor;

import app.base.ExecutorBase;

public final class AppExecutors extends ExecutorBase {
    public static volatile AppExecutors instance;

    public final static TaskExecutor executor = new TaskExecutor(0);

    public final WorkerPool pools = new WorkerPool();

    public AppExecutors() {
        super(0);
    }

    public static AppExecutors getInstance() {
        // The volatile read lets later calls skip the lock once the instance exists.
        if (instance != null) {
            return instance;
        }
        synchronized (AppExecutors.class) {
            if (instance == null) {
                instance = new AppExecutors();
            }
            return instance;
        }
    }
}
