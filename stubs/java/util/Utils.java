/*
 * Stand-in for the Kotlin standard library helpers that Room's generated code calls.
 */
package util;

import java.io.Closeable;

import builders.ListBuilder;
import builders.SetBuilder;

public final class Utils {
    private Utils() {
    }

    /**
     * Closes the resource after cause was thrown; a failure to close is added to cause.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeException) {
            if (cause == null) {
                throw new RuntimeException(closeException);
            }
            cause.addSuppressed(closeException);
        }
    }

    public static ListBuilder buildList(ListBuilder builder) {
        builder.isReadOnly = true;
        return builder;
    }

    public static SetBuilder buildSet(SetBuilder builder) {
        builder.isReadOnly = true;
        return builder;
    }
}
