/*
 * Holds the action string and the three orientation value strings used by the screen orientation
 * lockdown feature.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

/**
 * Holder with constants for screen orientation lockdown feature.
 */
public class OrientationConstants {

    public static final String CHANGE_ORIENTATION_ACTION = "change.lockdown.orientation";
    public static final String UNSPECIFIED_ORIENTATION = "unspecified";
    public static final String PORTRAIT_ORIENTATION = "portrait";
    public static final String LANDSCAPE_ORIENTATION = "landscape";
}
