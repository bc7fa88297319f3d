/*
 * Maps the DisableCellularData preference onto the mobile_data setting through PreferenceFeature
 * overrides. applySetting registers a LogEvent, writes 1 or 0 and logs the value.
 * readSettingEnabled turns the stored integer back into a boolean, and getToastMessage returns the
 * localized mobile data message.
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
 * Restricts the mobile data connection through the secure "mobile_data" setting.
 */
@ApiSpec(
        permissions = Manifest.permission.WRITE_SECURE_SETTINGS,
        targetClass = Settings.Secure.class)
public class CellularDataFeature extends PreferenceFeature {
    /**
     * Same key string as ConnectivityCellularDataFeature, so both classes are addressed by the
     * same preference name.
     */
    private static final String PREFERENCE_KEY = "DisableCellularData";
    private static final String TAG = CellularDataFeature.class.getSimpleName();

    @Inject
    public CellularDataFeature(final Context context, final SettingsStorage storage, final RepeatedCommandGuard notifier, final LogDispatcher logger) {
        super(context, storage, PREFERENCE_KEY, notifier, logger, true);
    }

    @Override
    protected void applySetting(final Context context, final boolean enabled) {
        // Registered before the write, so the event is recorded even if putInt throws.
        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_22, PREFERENCE_KEY, enabled));
        // true is stored as 1 and false as 0.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Global.MOBILE_DATA, enabled ? 1 : 0);
        getLogger().infof("[%s] [setPreferenceEnabled] - enabled=%s", TAG, String.valueOf(enabled));
    }

    @Override
    protected boolean readSettingEnabled(final Context context) {
        boolean state = true;
        try {
            final int value = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.MOBILE_DATA);
            // Positive values mean enabled: 1 yields true and 0 yields false.
            state = (value > 0);
        } catch (final Settings.SettingNotFoundException e) {
            getLogger().errorf("[%s] [isPreferenceEnabled] - err, e=%s", TAG, e.getMessage());
            // A setting that does not exist yet is logged and treated as disabled.
            state = false;
        }
        return state;
    }

    @Override
    public String getToastMessage() {
        return getContext().getString(StringResourceIds.str_toast_disable_mobile_data);
    }
}
