/*
 * Guice binding annotation for parameters and methods. Runtime retention lets Guice read it when
 * matching qualified bindings.
 */
package net.quaritor.mobicontrol.lockdown.placeholder;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.PARAMETER, ElementType.METHOD })
public @interface ResolverBinding {
}
