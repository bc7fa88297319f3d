/*
 * Three visibility levels an API entry can have; ApiSpec defaults to Public.
 */
package net.quaritor.mobicontrol.annotation;

public enum ApiVisibility {
    Public, Vendor, System
}
