package net.quaritor.mobicontrol.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a module that needs the device administration API (Android 2.2, API level 8, and later).
 * On such devices it is preferred over an unmarked module of the same name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DeviceAdminModuleMarker {
}
