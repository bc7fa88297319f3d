/*
 * Selects which settings table a watch applies to.
 */
package net.quaritor.mobicontrol.settingscontrol;

/**
 * The settings tables that can be watched: {@code Settings.System} and {@code Settings.Secure}.
 */
public enum SettingsType {
    SYSTEM,
    SECURE
}
