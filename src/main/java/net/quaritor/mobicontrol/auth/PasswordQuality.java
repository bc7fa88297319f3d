/*
 * Translates one quality between its settings number and its system number, and gives a localized
 * label through the Context.
 */
package net.quaritor.mobicontrol.auth;

import android.content.Context;

/**
 * A password quality, with its value in the settings (Auth.PWQ) and in the system
 * (DevicePolicyManager.PASSWORD_QUALITY_*).
 */
public interface PasswordQuality {

    int getSettingsQuality();

    int getSystemQuality();

    String toDisplayString(Context context);
}
