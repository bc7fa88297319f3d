/*
 * ModuleRegistry joins configs and value into one vendor set. If that set is not empty and shares
 * no vendor with the configuration's vendors, the module is ruled out. A match adds 2 to its
 * score.
 */
package net.quaritor.mobicontrol.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.quaritor.mobicontrol.model.Vendor;

/**
 * Limits a module to devices of the given vendors: the detected vendor, or the vendor of one of
 * the active device models.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigSet {
    /**
     * The vendors; {@link #value()} is the same attribute under another name.
     */
    Vendor[] configs() default {};

    Vendor[] value() default {};
}
