/*
 * Holds a read-only view of a collection and offers eager operations: transform, filter, limit and
 * the others loop over the elements at once and return a new FluentIterable around a fresh
 * ArrayList, while fold, the match checks and forEach return their answer directly. The static
 * factories are the public way in; of and fromEnumeration wrap a new list, while from wraps the
 * caller's collection itself.
 */
package net.quaritor.mobicontrol.util.func.collections;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.util.func.functions.AnnotationMapper;
import net.quaritor.mobicontrol.util.func.functions.Function2;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

import org.jetbrains.annotations.NotNull;

/**
 * Unmodifiable snapshot of a collection with eager functional operations.
 */
public class FluentIterable<E> implements Iterable<E> {
    /**
     * Read-only view only; the owner of the wrapped collection can still change it, and such
     * changes show through iteration and every operation.
     */
    private final Collection<E> collection;

    FluentIterable(Collection<E> collection) {
        this.collection = Collections.unmodifiableCollection(collection);
    }

    public static <E> FluentIterable<E> from(@NotNull Collection<E> collection) {
        return new FluentIterable<E>(collection);
    }

    public static <E> FluentIterable<E> of(@NotNull E... elements) {
        return new FluentIterable<E>(Arrays.asList(elements));
    }

    public static <E> FluentIterable<E> fromEnumeration(@NotNull Enumeration<E> enumeration) {
        return new FluentIterable<E>(Collections.list(enumeration));
    }

    public List<E> toUnmodifiableList() {
        final List<E> list = new ArrayList<E>(collection.size());
        list.addAll(collection);
        return Collections.unmodifiableList(list);
    }

    /**
     * Unlike toUnmodifiableList, the returned copy may be changed by the caller.
     */
    public List<E> toList() {
        final List<E> list = new ArrayList<E>(collection.size());
        list.addAll(collection);
        return list;
    }

    public <E> E[] toArray(E[] template) {
        //noinspection unchecked
        return toUnmodifiableList().toArray(template);
    }

    @Override
    public Iterator<E> iterator() {
        return collection.iterator();
    }

    public <R> FluentIterable<R> transform(Function2<R, E> function) {
        final List<R> list = new ArrayList<R>(collection.size());
        for (final E item : collection) {
            list.add(function.f(item));
        }
        return from(list);
    }

    /**
     * Each call to function returns a collection whose elements are appended in order; for example
     * items 1 and 2 mapped to [a] and [b, c] give a, b, c. The initial capacity is only a hint.
     */
    public <R> FluentIterable<R> transformAndConcat(Function2<? extends Collection<R>, E> function) {
        final List<R> list = new ArrayList<R>(collection.size());
        for (final E item : collection) {
            list.addAll(function.f(item));
        }
        return from(list);
    }

    /**
     * Left fold: starts from zero and passes each accumulated result with the next item to folder;
     * an empty collection returns zero.
     */
    public <R> R fold(R zero, AnnotationMapper<R, R, E> folder) {
        R result = zero;
        for (E item : collection) {
            result = folder.f(result, item);
        }
        return result;
    }

    public FluentIterable<E> filter(Function2<Boolean, E> predicate) {
        final Collection<E> filtered = new ArrayList<E>();
        for (E item : collection) {
            if (predicate.f(item)) {
                filtered.add(item);
            }
        }
        return from(filtered);
    }

    /**
     * Copies the first size elements in iteration order; a size of zero or less gives an empty
     * result, and a size above the element count keeps them all.
     */
    public FluentIterable<E> limit(int size) {
        final Collection<E> limited = new ArrayList<E>();
        final Iterator<E> it = collection.iterator();
        for (int i = 0; it.hasNext() && i < size; i++) {
            limited.add(it.next());
        }
        return from(limited);
    }

    public FluentIterable<E> filterNot(Function2<Boolean, E> predicate) {
        final Collection<E> filtered = new ArrayList<E>();
        for (E item : collection) {
            if (!predicate.f(item)) {
                filtered.add(item);
            }
        }
        return from(filtered);
    }

    /**
     * Stops at the first false; an empty collection gives true.
     */
    public boolean allMatch(Function2<Boolean, E> predicate) {
        for (E item : collection) {
            if (!predicate.f(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first true; an empty collection gives false.
     */
    public boolean anyMatch(Function2<Boolean, E> predicate) {
        for (E item : collection) {
            if (predicate.f(item)) {
                return true;
            }
        }
        return false;
    }

    @NotNull
    public Optional<E> firstMatch(Matcher2<E> predicate) {
        for (E item : collection) {
            if (predicate.f(item)) {
                return Optional.of(item);
            }
        }
        return Optional.absent();
    }

    public void forEach(Function2<Void, E> function) {
        for (E item : collection) {
            function.f(item);
        }
    }

    public Set<E> toSet() {
        return new HashSet<E>(collection);
    }

    /**
     * Inside f, collection names the parameter, which shadows the field, so this checks whether
     * any of this object's elements is contained in the given collection.
     */
    public boolean anyIn(Collection<E> collection) {
        return anyMatch(new Function2<Boolean, E>() {
            @Override
            public Boolean f(E item) {
                return collection.contains(item);
            }
        });
    }
}
