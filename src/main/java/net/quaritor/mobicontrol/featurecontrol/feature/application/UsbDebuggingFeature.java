/*
 * Enforces the DisableUSBDebugging policy on the secure adb_enabled setting, which turns USB
 * debugging on or off. The constructor registers the setting's URI with the superclass, and
 * applySetting writes 1 or 0. readSettingEnabled maps the stored value back to a boolean. No
 * LogEvent is registered when the setting changes.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.featurecontrol.PreferenceFeature;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * The Enable Development/Debug feature control.
 */

@ApiSpec(
        permissions = Manifest.permission.WRITE_SECURE_SETTINGS,
        targetClass = Settings.Secure.class)
public class UsbDebuggingFeature extends PreferenceFeature {
    /**
     * Preference key handed to the superclass in the constructor.
     */
    private static final String PREFERENCE_KEY = "DisableUSBDebugging";
    private static final String TAG = UsbDebuggingFeature.class.getSimpleName();

    @Inject
    public UsbDebuggingFeature(final Context context, final SettingsStorage storage, final RepeatedCommandGuard notifier, final LogDispatcher logger) {
        super(context, storage, PREFERENCE_KEY, notifier, logger, true);
        // Gives the superclass the adb_enabled URI to observe.
        setFeatureUri(Settings.Secure.getUriFor(Settings.Secure.ADB_ENABLED));
    }

    @Override
    protected void applySetting(final Context context, final boolean enabled) {
        // true is written as 1 and false as 0, followed only by a log line.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, enabled ? 1 : 0);
        getLogger().infof("[%s] [setPreferenceEnabled] - enabled=%s", TAG, String.valueOf(enabled));
    }

    @Override
    protected boolean readSettingEnabled(final Context context) {
        boolean state = true;
        try {
            final int value = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED);
            // Any positive value counts as enabled: 1 gives true and 0 gives false.
            state = (value > 0) ? true : false;
        } catch (final Settings.SettingNotFoundException e) {
            getLogger().errorf("[%s] [isPreferenceEnabled] - err, e=%s", TAG, e.getMessage());
            // A missing setting is logged and treated as disabled instead of the exception being
            // passed on.
            state = false;
        }
        return state;
    }

    @Override
    public String getToastMessage() {
        return getContext().getString(StringResourceIds.str_toast_disable_usb_debugging);
    }
}
