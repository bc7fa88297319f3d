/*
 * Guice binding annotation for parameters only, kept at runtime so the injector can read it.
 */
package net.quaritor.mobicontrol.certificate2;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface CertificateBinding {
}
