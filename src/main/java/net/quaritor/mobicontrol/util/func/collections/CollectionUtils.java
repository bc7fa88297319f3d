/*
 * Static helpers that build lists and sets from varargs, or copy any Iterable into a new ArrayList
 * or HashSet that is optionally wrapped read-only. The copy is taken before wrapping, so later
 * changes to the source don't show in the result.
 */
package net.quaritor.mobicontrol.util.func.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CollectionUtils {
    private CollectionUtils() {
        // not intended to be initialized
    }

    /**
     * The list is fixed-size and backed by the varargs array.
     */
    public static <E> List<E> asList(E... elements) {
        return Arrays.asList(elements);
    }

    public static <E> Set<E> newHashSet(E... elements) {
        final Set<E> set = new HashSet<E>();
        Collections.addAll(set, elements);
        return set;
    }

    public static <E> List<E> toUnmodifiableList(Iterable<E> iterable) {
        return Collections.unmodifiableList(toList(iterable));
    }

    public static <E> List<E> toList(Iterable<E> iterable) {
        return (List<E>)copyInto(iterable, new ArrayList<E>());
    }

    public static <E> Set<E> toUnmodifiableSet(Iterable<E> iterable) {
        return Collections.unmodifiableSet((Set<E>)copyInto(iterable, new HashSet<E>()));
    }

    /**
     * Returns the same collection it was given, which lets callers cast it back to the ArrayList
     * or HashSet they passed.
     */
    private static <E> Collection<E> copyInto(Iterable<E> iterable, Collection<E> collection) {
        for (E item : iterable) {
            collection.add(item);
        }
        return collection;
    }
}
