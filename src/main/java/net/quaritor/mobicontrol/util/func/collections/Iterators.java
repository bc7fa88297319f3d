package net.quaritor.mobicontrol.util.func.collections;

import java.util.Enumeration;
import java.util.Iterator;

import net.quaritor.mobicontrol.util.func.functions.Matcher2;

public final class Iterators {

    private Iterators() {
    }

    /**
     * Matches every non-null input.
     */
    public static <E> Matcher2<E> notNull() {
        return new Matcher2<E>() {

            /**
             * Applies this function to the given argument.
             *
             * @param input the function argument
             * @return the function result
             */
            @Override public Boolean f(E input) {
                return input != null;
            }
        };
    }

    /**
     * Inverts the predicate's result for each input.
     */
    public static <E> Matcher2<E> not(final Matcher2<E> predicate) {
        return new Matcher2<E>() {

            /**
             * Applies this function to the given argument.
             *
             * @param input the function argument
             * @return the function result
             */
            @Override public Boolean f(E input) {
                return !predicate.f(input);
            }
        };
    }

    public static <E> Iterable<E> asIterable(final Enumeration<E> enumeration) {
        // Every iterator shares the one Enumeration, so a second traversal starts where the first
        // stopped. The result can be read through only once.
        return new Iterable<E>() {
            @Override public Iterator<E> iterator() {
                return asIterator(enumeration);
            }
        };
    }

    static <E> Iterator<E> asIterator(final Enumeration<E> enumeration) {
        return new Iterator<E>() {

            @Override
            public boolean hasNext() {
                return enumeration.hasMoreElements();
            }

            @Override
            public E next() {
                return enumeration.nextElement();
            }

            @Override
            public void remove() {
            }
        };
    }
}
