/*
 * Guice binding annotation, kept at runtime and allowed only on parameters, that qualifies which
 * binding a constructor parameter receives.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface SnapshotBinding {
}
