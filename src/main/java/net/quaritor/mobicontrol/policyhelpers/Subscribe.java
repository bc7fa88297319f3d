/*
 * Runtime-retained annotation that marks methods or receiver classes as message subscribers, with
 * five interchangeable ActionFilter array attributes. Because of @Inherited, a subclass of an
 * annotated class counts as annotated too; annotated methods are not inherited this way.
 */
package net.quaritor.mobicontrol.policyhelpers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Subscribes to the messages that match any of the given filters.
 * <p>
 * On a method (no parameters, or one {@link Message2}), the method is called for each matching
 * message. On a class that implements {@link MessageReceiver}, its
 * {@link MessageReceiver#receive(Message2)} is. The filters may be given under any of the
 * attributes; they are all used. Registration: {@link MessageBus#registerSubscriber(Object)}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Inherited
public @interface Subscribe {
    // Named value, so filters can be written without an attribute name, as in @Subscribe({...});
    // every attribute defaults to an empty array.
    ActionFilter[] value() default {};

    ActionFilter[] filters() default {};

    ActionFilter[] filter() default {};

    ActionFilter[] actions() default {};

    ActionFilter[] descriptor() default {};
}
