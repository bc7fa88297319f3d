/*
 * Builds maps and sparse arrays from flat key-value argument lists, and indexes items by a
 * computed key.
 */
package net.quaritor.mobicontrol.util.func.collections;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.util.func.functions.Function2;

public final class Maps2 {

    private Maps2() {
    }

    /**
     * Arguments alternate key, value; mapOf("a", 1, "b", 2) gives {a=1, b=2}. Casts are unchecked,
     * so a wrong type surfaces only where an entry is used, and a repeated key keeps its last
     * value.
     */
    public static <K, V> Map<K, V> mapOf(Object... initializer) {
        Preconditions.checkArgument(initializer.length % 2 == 0, "Initializer should have even number of elements");
        final Map<K, V> map = new HashMap<K, V>();
        for (int i = 0; i < initializer.length; i += 2) {
            //noinspection unchecked
            map.put((K) initializer[i], (V) initializer[i + 1]);
        }
        return map;
    }

    public static <T> SparseArray<T> sparseArrayOf(Object... elements) {
        Preconditions.checkArgument(elements.length % 2 == 0, "Initializer should have even number of elements");
        final SparseArray<T> sparseArray = new SparseArray<T>(elements.length / 2);
        for (int i = 0; i < elements.length; i += 2) {
            // Keys may be any Number and are converted with intValue, so 2.7 becomes key 2.
            Preconditions.checkArgument(elements[i] instanceof Number, "Even parameter has to be integers");
            sparseArray.append(((Number)elements[i]).intValue(), (T) elements[i + 1]);
        }
        return sparseArray;
    }

    /**
     * If two items produce the same key, the later one replaces the earlier.
     */
    public static <K, V> Map<K, V> uniqueIndex(Function2<K, V> keyGenerator, Iterable<V> items) {
        final Map<K, V> map = new HashMap<K, V>();
        for (V item : items) {
            map.put(keyGenerator.f(item), item);
        }
        return map;
    }
}
