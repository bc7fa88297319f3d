/*
 * Selects the time sync FeatureProcessor binding when injecting; it can be placed only on
 * parameters.
 */
package net.quaritor.mobicontrol.timesync;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.PARAMETER})
public @interface TimeSyncQualifier {
}
