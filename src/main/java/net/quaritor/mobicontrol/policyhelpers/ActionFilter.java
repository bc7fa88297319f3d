/*
 * MessageBus.register turns each filter into one registration. @ActionFilter("d") takes any action
 * sent to d. @ActionFilter(action = "a", args = "b") registers destination a with action b. The
 * empty @Target lets the annotation appear only inside other annotations, such as Subscribe.
 */
package net.quaritor.mobicontrol.policyhelpers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One message filter of a {@link Subscribe}: a destination and, optionally, the action that the
 * message must carry.
 * <p>
 * The destination is given as {@link #value()}, {@link #destination()} or {@link #name()}; when none
 * of them is set, {@link #action()} names the destination. The action that must match is then
 * {@link #action()} (when a destination was given) or {@link #args()}. An empty action matches any
 * action.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ActionFilter {
    String value() default "";

    String destination() default "";

    String name() default "";

    String action() default "";

    String args() default "";

    /**
     * Not used for matching.
     */
    String category() default "";
}
