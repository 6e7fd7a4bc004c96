/*
 * Stores an integer mode, fixed at construction, for subclasses to read.
 */
package app.base;

/**
 * Common base of the app's executor holders.
 */
public abstract class ExecutorBase {
    public final int mode;

    public ExecutorBase(final int mode) {
        this.mode = mode;
    }
}
