/*
 * Stand-in for the throw helper that Room's generated code and the notification code call where a
 * registered callback or list entry would be handed on; this app registers none.
 */
package androidx.room;

import java.util.Iterator;

public final class UnsupportedEntry {
    private UnsupportedEntry() {
    }

    public static IllegalStateException exception(Iterator<?> iterator) {
        return new IllegalStateException("Unsupported entry: " + iterator.next());
    }
}
