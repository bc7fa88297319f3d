/*
 * Runtime retention lets the annotation be read from the subclass at run time; each use must give
 * destination, while action may be left out.
 */
package net.quaritor.mobicontrol.pendingaction.fragment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The bus message that a {@link MessagePendingActionFragment} subclass sends when its pending
 * action is started.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PendingActionMessage {

    String destination();

    String action() default "";
}
