/*
 * Argument and state checks that throw with the given message when a condition fails.
 */
package net.quaritor.mobicontrol.util;

public final class Preconditions {

    private Preconditions() {
    }

    public static void checkNotNull(Object reference, String errorMessage) {
        if (reference == null) {
            // Null is reported as an IllegalArgumentException, not a NullPointerException.
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static void checkNotNull(Object reference) {
        checkNotNull(reference, "[Assertion failed] - this argument is required; it must not be null");
    }

    public static void checkNotEmpty(CharSequence charSequence, String errorMessage) {
        // Goes through checkState, so a null or empty sequence raises IllegalStateException rather
        // than IllegalArgumentException; whitespace-only text passes.
        checkState(charSequence != null && charSequence.length() != 0, errorMessage);
    }

    public static void checkState(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }
}
