/*
 * Guice binding annotation that can only be placed on parameters and is kept at runtime so the
 * injector can read it.
 */
package net.quaritor.mobicontrol.location.binding;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface LocationBinding {
}
