package app.executor;

import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {

    public final int mode;

    public TaskExecutor(final int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(final Runnable runnable) {
        // Mode 0 hands the task to the shared thread pool, any other mode runs it directly
        if (mode == 0) {
            AppExecutors.getInstance().pools.threadPool.execute(runnable);
        } else {
            // The task runs on the caller's thread, so execute returns only after it finishes.
            runnable.run();
        }
    }
}
