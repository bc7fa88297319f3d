package net.quaritor.mobicontrol.util.func;

import java.util.concurrent.Callable;

import net.quaritor.mobicontrol.util.func.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * Container class for exception handling.
 *
 * @param <T> a <code>Try</code> of T.
 */
public abstract class Try<T> {
    /**
     * The constructor is package-private, so only Success and Failure in this package can extend
     * Try.
     */
    Try() {
    }

    @NotNull
    public static <T> Try<T> of(Callable<T> callable) {


        Try attempt;
        try {
            // Every Throwable is caught, including Errors and checked exceptions, so of() itself
            // never throws.
            attempt = new Success(callable.call());
        } catch (Throwable throwable) {
            attempt = new Failure(throwable);
        }

        return attempt;
    }

    public static <P, T> Attempt<T, P> lift(Function2<T, P> function) {
        return new Attempt(function);
    }


    /**
     * @return true if the current Try is a Success
     */
    public abstract boolean isSuccess();

    /**
     * Gives access to the result
     *
     * @return the result of the successful computation
     * @throws IllegalStateException if the current Try is a Failure
     */
    public abstract T get();

    /**
     * Gives access to the cause exception
     *
     * @return the cause exception that led to failure
     * @throws IllegalStateException if the current Try is a Success (no cause of failure to return)
     */
    public abstract Throwable getCause();

    public <S> Try<S> flatMap(Function2<S, T> function) {
        // A Failure passes its cause on unchanged, and an exception thrown by the function becomes
        // a new Failure.
        return isSuccess() ? lift(function).apply(get()) : new Failure<S>(getCause());
    }
}
