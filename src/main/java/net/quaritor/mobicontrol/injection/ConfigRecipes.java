/*
 * ModuleRegistry reads this annotation and joins recipes and value into one set of device models.
 * If that set is not empty and holds none of the active models, the module is ruled out. A match
 * adds 5 to the module's score.
 */
package net.quaritor.mobicontrol.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.quaritor.mobicontrol.model.DeviceModel;

/**
 * Limits a module to devices where one of the given device models is active.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigRecipes {
    /**
     * The device models; {@link #value()} is the same attribute under another name.
     */
    DeviceModel[] recipes() default {};

    DeviceModel[] value() default {};
}
