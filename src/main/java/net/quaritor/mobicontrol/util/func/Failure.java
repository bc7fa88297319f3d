/*
 * Try variant holding the Throwable that ended a computation; isSuccess is false and get throws
 * IllegalStateException, so callers check isSuccess or use getCause.
 */
package net.quaritor.mobicontrol.util.func;

final class Failure<T> extends Try<T> {
    private final Throwable cause;

    Failure(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

    @Override
    public boolean isSuccess() {
        return false;
    }

    @Override
    public T get() {
        throw new IllegalStateException("Failure does not contain result");
    }
}
