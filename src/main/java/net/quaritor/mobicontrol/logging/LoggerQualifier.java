/*
 * Guice binding annotation that selects which FeatureProcessor binding MdmLogger's constructor
 * receives.
 */
package net.quaritor.mobicontrol.logging;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface LoggerQualifier {
}
