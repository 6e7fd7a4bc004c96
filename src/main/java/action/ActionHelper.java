/*
 * Holds one static action handler that takes nothing and does nothing, so calling it has no
 * effect.
 */
package action;

/**
 * Handles a wearable notification action. The reminder adds none, so there is nothing to hand on.
 */
public final class ActionHelper {
    private ActionHelper() {
    }

    public static void handleAction() {
    }
}
