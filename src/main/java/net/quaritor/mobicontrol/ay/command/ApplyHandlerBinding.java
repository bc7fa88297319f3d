/*
 * Guice binding annotation for parameters; it marks the handler map injected into ApplyCommand.
 */
package net.quaritor.mobicontrol.ay.command;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplyHandlerBinding {
}
