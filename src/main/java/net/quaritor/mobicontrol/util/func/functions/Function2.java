package net.quaritor.mobicontrol.util.func.functions;

/**
 * A function of one argument. The result type comes first: Function2&lt;String, Integer&gt; maps an
 * Integer to a String.
 *
 * @param <R> the result type
 * @param <P> the parameter type
 */
public interface Function2<R, P> {

    /**
     * Applies this function to the given argument.
     *
     * @param input the function argument
     * @return the function result
     */
    R f(P input);
}
