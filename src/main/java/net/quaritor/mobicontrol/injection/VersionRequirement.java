/*
 * ModuleRegistry uses the larger of minor and min as the lower bound, so minor 9 with min 14 means
 * 14. The build default leaves no upper bound. A range that fits adds 1 to the score.
 */
package net.quaritor.mobicontrol.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Limits a module to a range of Android API levels, both ends included.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VersionRequirement {
    /**
     * The lowest API level; {@link #min()} is the same attribute under another name.
     */
    int minor() default 0;

    int min() default 0;

    /**
     * The highest API level.
     */
    int build() default Integer.MAX_VALUE;
}
