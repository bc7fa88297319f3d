/*
 * Try variant holding a computed value, possibly null; isSuccess is true and getCause throws
 * IllegalStateException because there is no failure to report.
 */
package net.quaritor.mobicontrol.util.func;

final class Success<T> extends Try<T> {
    private final T value;

    Success(T value) {
        this.value = value;
    }

    @Override
    public boolean isSuccess() {
        return true;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public Throwable getCause() {
        throw new IllegalStateException("Success does not contain failure");
    }
}
