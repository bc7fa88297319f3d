/*
 * Wraps a Function2 so that applying it yields a Try: the returned value becomes a Success, and
 * anything thrown, Errors included, becomes a Failure instead of propagating.
 */
package net.quaritor.mobicontrol.util.func;

import net.quaritor.mobicontrol.util.func.functions.Function2;

public final class Attempt<R, P> {

    private final Function2<R, P> function;


    Attempt(Function2<R, P> function) {
        this.function = function;
    }

    public Try<R> apply(P parameter) {
        Try<R> returned;
        try {
            returned = new Success(function.f(parameter));
        } catch (Throwable throwable) {
            returned = new Failure(throwable);
        }
        return returned;
    }
}
