/*
 * Generic two-argument callback whose single method f combines a first and a second value into a
 * result of type R.
 */
package net.quaritor.mobicontrol.util.func.functions;

/**
 * A function of two arguments, as fold and AnnotationFinder.findMethodAnnotations take it.
 *
 * @param <R> the result type
 * @param <A> the first parameter type (the partial result of a fold)
 * @param <B> the second parameter type (the element of a fold)
 */
public interface AnnotationMapper<R, A, B> {

    R f(A first, B second);
}
