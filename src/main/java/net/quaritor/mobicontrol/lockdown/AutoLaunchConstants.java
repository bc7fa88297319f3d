/*
 * Holds the argument key sent with the auto-launch message to activate it.
 */
package net.quaritor.mobicontrol.lockdown;

public final class AutoLaunchConstants {
    public static final String AUTO_LAUNCH_ACTIVATE_KEY = "activate_auto_lunch";
}
