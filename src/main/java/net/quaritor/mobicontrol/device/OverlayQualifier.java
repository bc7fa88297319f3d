/*
 * Runtime Guice binding annotation selecting the FeatureProcessor that LockscreenOverlaySettings
 * receives.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface OverlayQualifier {}
