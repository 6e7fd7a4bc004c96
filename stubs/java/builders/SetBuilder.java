/*
 * Stand-in for the Kotlin standard library's set builder, which is internal there: an ordered set
 * that takes elements until Utils.buildSet makes it read-only.
 */
package builders;

import java.util.LinkedHashSet;

public final class SetBuilder<E> extends LinkedHashSet<E> {
    public boolean isReadOnly;

    @Override
    public boolean add(E element) {
        if (isReadOnly) {
            throw new UnsupportedOperationException();
        }
        return super.add(element);
    }
}
