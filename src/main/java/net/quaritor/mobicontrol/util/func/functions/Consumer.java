/*
 * Single-method callback that takes one element and returns nothing.
 */
package net.quaritor.mobicontrol.util.func.functions;

/**
 * An action run on each element, with no result.
 */
public interface Consumer<E> {

    void execute(E item);
}
