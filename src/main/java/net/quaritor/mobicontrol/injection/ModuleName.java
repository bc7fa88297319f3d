/*
 * ModuleRegistry.getModuleName uses value and falls back to name only when value is empty. A class
 * without this annotation is known by its fully qualified class name, so it competes only with
 * registrations of the same class.
 */
package net.quaritor.mobicontrol.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the job a module fills. Of all registered modules that carry one name, the module registry
 * loads at most one: the one that fits the device best.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleName {
    /**
     * The module name; {@link #name()} is the same attribute under another name.
     */
    String value() default "";

    String name() default "";
}
