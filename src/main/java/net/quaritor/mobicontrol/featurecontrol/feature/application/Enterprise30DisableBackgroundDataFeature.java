/*
 * Keeps Android's background data setting off while the feature is enabled. PreferenceFeature
 * drives the state through applySetting and readSettingEnabled, and setFeatureState adds a
 * broadcast receiver that watches for background data being turned back on; that receiver is
 * registered when the feature ends up enabled and unregistered otherwise. When it fires it writes
 * the setting off again and shows a toast through the shared RepeatedCommandGuard.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BroadcastReceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.featurecontrol.PreferenceFeature;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.annotation.ApiVisibility;
import net.quaritor.mobicontrol.annotation.Permissions;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Declares the system-level permissions the ConnectivityManager calls below need.
 */
@Permissions({
        @ApiSpec(name = "android.permission.CONNECTIVITY_INTERNAL", visibility = ApiVisibility.System, targetClass = ConnectivityManager.class),
        @ApiSpec(name = "android.permission.CHANGE_BACKGROUND_DATA_SETTING", visibility = ApiVisibility.System, targetClass = ConnectivityManager.class)
})
public class Enterprise30DisableBackgroundDataFeature extends PreferenceFeature {

    private static final String TAG = Enterprise30DisableBackgroundDataFeature.class.getSimpleName();
    private static final String BACKGROUND_DATA_KEY = "DisableBackgroundData";
    private final ConnectivityManager connectivityManager;
    // Kept here as well as handed to the superclass so the inner receiver can send its toast.
    final RepeatedCommandGuard toaster;

    // Turns background data off again whenever it is switched on while the feature is enabled
    private final BroadcastReceiver backgroundDataReceiver = new BroadcastReceiverWrapper() {
        @Override
        public void onProcess(Context context, Intent intent) {
            // Acts only on the background-data change, only while the feature is enabled, and only
            // if the setting now reads on, so the off write it makes itself fails the last check
            // and does not repeat.
            if (intent.getAction().equals(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED)
                    && isFeatureEnabled()
                    && readSettingEnabled(context)) {
                applySetting(context, false);
                toaster.send(getToastMessage());
            }
        }
    };

    @Inject
    public Enterprise30DisableBackgroundDataFeature(
            final Context context,
            final SettingsStorage settingsStorage,
            final RepeatedCommandGuard toaster,
            final LogDispatcher logger) {
        super(context, settingsStorage, BACKGROUND_DATA_KEY, toaster, logger, true);

        // getSystemService may return null, which is why applySetting and readSettingEnabled check
        // the field before use.
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Preconditions.checkNotNull(toaster, "toaster parameter can't be null.");
        this.toaster = toaster;
    }

    @Override
    protected void applySetting(final Context context, final boolean disabled) {
        if (connectivityManager != null) {
            // The disabled argument is passed straight through, so applySetting(context, false)
            // turns background data off.
            connectivityManager.setBackgroundDataSetting(disabled);
            getLogger().infof("[%s] [setPreferenceEnabled] - enabled=%s", TAG, String.valueOf(disabled));
        }
    }

    @Override
    protected boolean readSettingEnabled(final Context context) {
        // A missing ConnectivityManager reads as background data off.
        return connectivityManager != null && connectivityManager.getBackgroundDataSetting();
    }

    @Override
    protected void setFeatureState(final boolean disabled) throws FeatureException {
        // Runs before the receiver step, whose choice depends on isFeatureEnabled.
        super.setFeatureState(disabled);

        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_30, BACKGROUND_DATA_KEY, !disabled));
        if (isFeatureEnabled()) {
            getContext().registerReceiver(backgroundDataReceiver, new IntentFilter(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED));
        } else {
            try {
                // Context.unregisterReceiver throws IllegalArgumentException for a receiver that
                // is not registered, as when disabling a feature that was never enabled.
                getContext().unregisterReceiver(backgroundDataReceiver);
            } catch (IllegalArgumentException e) {
                // The receiver was not registered, so there is nothing to remove.
            }
        }
    }

    @Override
    public String getToastMessage() {
        return getContext().getString(StringResourceIds.str_toast_disable_background_data);
    }
}
