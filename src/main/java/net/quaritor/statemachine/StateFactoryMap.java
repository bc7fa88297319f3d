/*
 * Guice binding annotation for the injected map from each ConnectionState to the factory that
 * builds its handler.
 */
package net.quaritor.statemachine;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface StateFactoryMap {
}
