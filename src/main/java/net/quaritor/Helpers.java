/*
 * Declares an empty class whose private constructor prevents any instance.
 */
package net.quaritor;

public final class Helpers {
    private Helpers() {
    }
}
