/*
 * Enforces the DisableUnknownSources policy on the secure install_non_market_apps setting, which
 * governs installing apps from unknown sources. The constructor points the superclass observer at
 * that setting's URI. applySetting registers a LogEvent and writes 1 or 0. readSettingEnabled
 * turns the stored integer back into a boolean.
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
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

@ApiSpec(
        permissions = Manifest.permission.WRITE_SECURE_SETTINGS,
        targetClass = Settings.Secure.class)
public class UnknownSourcesFeature extends PreferenceFeature {
    private static final String TAG = UnknownSourcesFeature.class.getSimpleName();

    @Inject
    public UnknownSourcesFeature(final Context context, final SettingsStorage storage, final RepeatedCommandGuard notifier, final LogDispatcher logger) {
        // Same literal as in applySetting's LogEvent, so both name the same policy.
        super(context, storage, "DisableUnknownSources", notifier, logger, true);
        // Gives the superclass the URI of the setting to observe.
        setFeatureUri(Settings.Secure.getUriFor(Settings.Secure.INSTALL_NON_MARKET_APPS));
    }

    @Override
    protected void applySetting(final Context context, final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_22, "DisableUnknownSources", enabled));
        // true is stored as 1 and false as 0.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, enabled ? 1 : 0);
        getLogger().infof("[%s] [setPreferenceEnabled] - enabled=%s", TAG, String.valueOf(enabled));
    }

    @Override
    protected boolean readSettingEnabled(final Context context) {
        boolean state = true;
        try {
            final int value = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS);
            // Any positive value counts as enabled: 1 yields true and 0 yields false.
            state = value > 0;
        } catch (final Settings.SettingNotFoundException e) {
            getLogger().errorf("[%s] [isPreferenceEnabled] - err, e=%s", TAG, e.getMessage());
            // A setting that does not exist is logged and reported as disabled.
            state = false;
        }
        return state;
    }

    @Override
    public String getToastMessage() {
        return getContext().getString(StringResourceIds.str_toast_disable_unknown_sources);
    }
}
