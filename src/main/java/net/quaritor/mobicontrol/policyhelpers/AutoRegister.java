package net.quaritor.mobicontrol.policyhelpers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose instance is registered on the {@link MessageBus} (through
 * {@link MessageBus#registerSubscriber(Object)}) as soon as the injector is built, so that its
 * {@link Subscribe} methods receive messages without anyone asking for the instance first.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AutoRegister {
}
