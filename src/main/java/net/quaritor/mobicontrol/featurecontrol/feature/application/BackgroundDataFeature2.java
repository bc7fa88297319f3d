/*
 * Maps the DisableBackgroundData preference onto the secure background_data setting through
 * PreferenceFeature overrides. applySetting registers a LogEvent, writes 1 or 0 and logs the
 * value. readSettingEnabled reads the setting back as a boolean, and getToastMessage supplies the
 * localized message text.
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

/**
 * Processes the 'disable background data' policy through the secure
 * "background_data" setting.
 */
@ApiSpec(
        permissions = Manifest.permission.WRITE_SECURE_SETTINGS,
        targetClass = Settings.Secure.class)
public class BackgroundDataFeature2 extends PreferenceFeature {
    /**
     * Passed to the superclass as the preference key and reused in every LogEvent, so both carry
     * the same policy name.
     */
    private static final String PREFERENCE_KEY = "DisableBackgroundData";
    private static final String TAG = BackgroundDataFeature2.class.getSimpleName();

    @Inject
    public BackgroundDataFeature2(final Context context, final SettingsStorage storage, final RepeatedCommandGuard notifier, final LogDispatcher logger) {
        super(context, storage, PREFERENCE_KEY, notifier, logger, true);
    }

    @Override
    protected void applySetting(final Context context, final boolean enabled) {
        // The event is registered before the write, so it is recorded even if putInt below fails
        // with an exception.
        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_22, PREFERENCE_KEY, enabled));
        // The boolean is stored as an int: true becomes 1 and false becomes 0.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.BACKGROUND_DATA, enabled ? 1 : 0);
        getLogger().infof("[%s][setPreferenceEnabled] - enabled=%s", TAG, String.valueOf(enabled));
    }

    @Override
    protected boolean readSettingEnabled(final Context context) {
        boolean state = true;
        try {
            final int value = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.BACKGROUND_DATA);
            // Any positive stored value counts as enabled; for example 1 gives true and 0 gives
            // false.
            state = (value > 0) ? true : false;
        } catch (final Settings.SettingNotFoundException e) {
            getLogger().errorf("[%s][isPreferenceEnabled] - err, e=%s", TAG, e.getMessage());
            // A missing setting is logged and reported as disabled instead of the exception being
            // passed on.
            state = false;
        }
        return state;
    }

    @Override
    public String getToastMessage() {
        return getContext().getString(StringResourceIds.str_toast_disable_background_data);
    }
}
