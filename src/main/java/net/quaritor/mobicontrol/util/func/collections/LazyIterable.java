/*
 * Wraps an Iterable and chains map and filter as nested iterators that pull and transform source
 * elements only while a caller iterates, so their functions run again on every traversal. Terminal
 * methods such as fold, the match checks and the to-collection methods walk the chain immediately,
 * and sorted materializes it into a sorted list. of wraps the given collection without copying,
 * while copyOf takes a snapshot first.
 */
package net.quaritor.mobicontrol.util.func.collections;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import net.quaritor.mobicontrol.util.func.functions.AnnotationMapper;
import net.quaritor.mobicontrol.util.func.functions.Consumer;
import net.quaritor.mobicontrol.util.func.functions.Function2;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

import org.jetbrains.annotations.Nullable;

/**
 * A LazyIterable will perform the work in
 * functional pipeline only at the point of reading
 * of the data from a pipeline.
 * Doesn't allow modifications.
 */
public final class LazyIterable<E> implements Iterable<E> {
    /**
     * Each map or filter stage's iterable creates a fresh iterator over the previous stage's
     * iterable, so stages can be traversed more than once, except those built by rest.
     */
    final Iterable<E> iterable;

    LazyIterable(Iterable<E> iterable) {
      	this.iterable = iterable;
    }

    public static <E> LazyIterable<E> of(Collection<E> iterable) {
        return new LazyIterable<E>(iterable);
    }
    
    public static <E> LazyIterable<E> copyOf(Collection<E> collection) {
        return of(new ArrayList<E>(collection));
    }

    public static <E> LazyIterable<E> of(E... elements) {
        return of(Arrays.asList(elements));
    }

    public List<E> toUnmodifiableList() {
        return CollectionUtils.toUnmodifiableList(iterable);
    }

    public Set<E> toUnmodifiableSet() {
        return CollectionUtils.toUnmodifiableSet(iterable);
    }
    
    public List<E> toList() {
        return CollectionUtils.toList(iterable);
    }

    public E[] toArray(E[] template) {
        //noinspection unchecked
        return toUnmodifiableList().toArray(template);
    }

    @Override
    public Iterator<E> iterator() {
        return iterable.iterator();
    }

    /**
     * function runs once per next call, not in advance; an element that is never read is never
     * mapped.
     */
    public <R> LazyIterable<R> map(final Function2<R, E> function) {
        return new LazyIterable<R>(new Iterable<R>() {
            @Override
            public Iterator<R> iterator() {
                return new Iterator<R>() {
                    private final Iterator<E> iterator = iterable.iterator();

                    @Override
                    public boolean hasNext() {
                        return iterator.hasNext();
                    }

                    @Override
                    public R next() {
                        return function.f(iterator.next());
                    }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException("remove() is not supported by " + getClass().getCanonicalName());
                    }
                };
            }
        });
    }

    /**
     * Left fold from zero; an empty source returns zero unchanged.
     */
    public <R> R fold(R zero, AnnotationMapper<R, R, E> folder) {
        R result = zero;
        for (E item : iterable) {
            result = folder.f(result, item);
        }
        return result;
    }

    public void forEach(Consumer<E> consumer) {
        for (E item : iterable) {
            consumer.execute(item);
        }
    }

    /**
     * Yields only elements for which predicate returns true, testing them as the consumer reads.
     */
    public LazyIterable<E> filter(final Matcher2<E> predicate) {
        return new LazyIterable<E>(new Iterable<E>() {
            @Override
            public Iterator<E> iterator() {
                return new Iterator<E>() {
                    private final Iterator<E> iterator = iterable.iterator();

                    @Nullable
                    private E nextMatch;

                    @Override
                    public boolean hasNext() {
                        // A null nextMatch means no matching element is buffered, so repeated
                        // hasNext calls consume source elements only until one match is found.
                        if (nextMatch == null) {
                            // advance to the next matching element and keep it until next() is called
                            while (iterator.hasNext()) {
                                nextMatch = iterator.next();
                                if (predicate.f(nextMatch)) {
                                    return true;
                                }
                            }
                            // Clears the last rejected element so that a later hasNext does not
                            // report it as a match.
                            nextMatch = null;
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public E next() {
                        // next relies on hasNext having buffered a match; because this check comes
                        // first, calling next without hasNext throws even when matches remain.
                        if (nextMatch == null) {
                            throw new NoSuchElementException();
                        }
                        final E next = nextMatch;
                        nextMatch = null;
                        return next;
                    }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException("remove() is not supported by " + getClass().getCanonicalName());
                    }
                };
            }
        });
    }

    /**
     * Requires a non-empty source; each call starts a fresh iterator.
     */
    public E first() {
        return iterable.iterator().next();
    }

    /**
     * Advances a new iterator past the first element right away and hands that same iterator to
     * every later iterator() call, so the result can be traversed only once and the source must be
     * non-empty.
     */
    public LazyIterable<E> rest() {
        final Iterator<E> iterator = iterable.iterator();
        iterator.next();
        return new LazyIterable<E>(new Iterable<E>() {
            @Override
            public Iterator<E> iterator() {
                return iterator;
            }
        });
    }

    /**
     * fromNullable turns a matching null element into absent, the same result as no match.
     */
    public Optional<E> firstMatch(Matcher2<E> predicate) {
        for (E item : iterable) {
            if (predicate.f(item)) {
                return Optional.fromNullable(item);
            }
        }
        return Optional.absent();
    }

    public boolean allMatch(Matcher2<E> predicate) {
        for (E item : iterable) {
            if (!predicate.f(item)) {
                return false;
            }
        }
        return true;
    }

    public boolean anyMatch(Matcher2<E> predicate) {
        for (E item : iterable) {
            if (predicate.f(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Eager: copies the current elements into a new list, sorts it with comparator and wraps that
     * list.
     */
    public LazyIterable<E> sorted(Comparator<E> comparator) {
        List<E> list = toList();
        Collections.sort(list, comparator);
        return of(list);
    }

    /**
     * Same loop as forEach.
     */
    public void forEachItem(Consumer<E> consumer) {
        for (E item : iterable) {
            consumer.execute(item);
        }
    }

}
