package net.quaritor.mobicontrol.policyhelpers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose instances serve a single enrollment: each enrollment screen asks for its
 * own instance, so no binding makes it a singleton.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnrollmentScoped {
}
