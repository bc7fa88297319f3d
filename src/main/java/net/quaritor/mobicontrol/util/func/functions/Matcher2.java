package net.quaritor.mobicontrol.util.func.functions;

/**
 * A predicate: a function from E to Boolean, as filter, firstMatch and the match methods take it.
 * Implementations extend it and override {@link #f(Object)}.
 */
public abstract class Matcher2<E> implements Function2<Boolean, E> {
}
