/*
 * Guice binding annotation, kept at runtime so the injector can read it, that tells apart injected
 * fields or parameters of the same type.
 */
package net.quaritor.mobicontrol.binding;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface DeviceBinding {
}
