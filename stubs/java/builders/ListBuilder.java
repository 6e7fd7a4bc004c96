/*
 * Stand-in for the Kotlin standard library's list builder, which is internal there: a list that
 * takes elements until Utils.buildList makes it read-only.
 */
package builders;

import java.util.ArrayList;

public final class ListBuilder<E> extends ArrayList<E> {
    public boolean isReadOnly;

    public ListBuilder(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public boolean add(E element) {
        if (isReadOnly) {
            throw new UnsupportedOperationException();
        }
        return super.add(element);
    }
}
