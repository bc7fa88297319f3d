/*
 * Guice binding annotation, kept at runtime, for fields and parameters, used to pick between
 * bindings of one type.
 */
package net.quaritor.message;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface BindingQualifier {
}
