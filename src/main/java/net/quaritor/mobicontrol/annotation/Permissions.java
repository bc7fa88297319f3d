/*
 * With no Retention annotation it keeps the default class retention, so reflection cannot read it
 * at runtime.
 */
package net.quaritor.mobicontrol.annotation;

/**
 * Lists the APIs, with their permissions, a class uses.
 */
public @interface Permissions {
    ApiSpec[] value();
}
