/*
 * Runtime-retained Guice binding annotation, allowed only on parameters, that selects the policy
 * factory map ContainerPolicyLookup receives.
 */
package net.quaritor.mobicontrol.container;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface PolicyBinding { }
