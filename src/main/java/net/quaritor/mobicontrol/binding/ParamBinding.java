/*
 * Guice binding annotation, retained at runtime and allowed only on parameters, that qualifies
 * which binding an injected parameter receives.
 */
package net.quaritor.mobicontrol.binding;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ParamBinding {
}
