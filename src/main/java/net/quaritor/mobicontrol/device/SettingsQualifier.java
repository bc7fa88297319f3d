/*
 * Runtime-retained Guice binding annotation that tells apart bindings of the same type.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface SettingsQualifier {
}
