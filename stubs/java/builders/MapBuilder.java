/*
 * Stand-in for the Kotlin standard library's map builder, which is internal there: an ordered map
 * that counts its entries in length and refuses changes once isReadOnly is set.
 */
package builders;

import java.util.LinkedHashMap;

public final class MapBuilder<K, V> extends LinkedHashMap<K, V> {
    public static final MapBuilder EMPTY = new MapBuilder();

    static {
        EMPTY.isReadOnly = true;
    }

    public boolean isReadOnly;

    public int length;

    public void checkIsMutable() {
        if (isReadOnly) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public V put(K key, V value) {
        checkIsMutable();
        final V old = super.put(key, value);
        length = size();
        return old;
    }
}
