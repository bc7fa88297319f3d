/*
 * A Guice binding annotation for parameters, kept at runtime, that selects the geofence-specific
 * binding of the injected type.
 */
package net.quaritor.mobicontrol.geofence;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface GeofenceBinding {
	
}
