/*
 * Enforces the DisableGoogleBackup policy in two places: the secure backup_enabled setting and the
 * system backup manager service. applySetting writes the setting first and then forwards the same
 * value to IBackupManager. readSettingEnabled reports only the setting's value. The backup manager
 * binder is resolved once in the constructor and kept for every later call.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.Manifest;
import android.app.backup.IBackupManager;
import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.annotation.ApiVisibility;
import net.quaritor.mobicontrol.annotation.Permissions;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.featurecontrol.PreferenceFeature;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Both entries are system-visibility APIs: WRITE_SECURE_SETTINGS covers the settings write and
 * BACKUP covers the backup manager call.
 */
@Permissions({
        @ApiSpec(
                visibility = ApiVisibility.System,
                permissions = Manifest.permission.WRITE_SECURE_SETTINGS,
                targetClass = Settings.Secure.class
        ),
        @ApiSpec(
                visibility = ApiVisibility.System,
                permissions = Manifest.permission.BACKUP,
                targetClass = IBackupManager.class
        )
})
public class GoogleBackupFeature extends PreferenceFeature {
    // Used both as the superclass preference key and in the LogEvent raised by applyBackupEnabled.
    public static final String PREFERENCE_KEY = "DisableGoogleBackup";
    private static final String TAG = GoogleBackupFeature.class.getSimpleName();

    private final IBackupManager backupManager;

    @Inject
    public GoogleBackupFeature(final Context context, final SettingsStorage storage, final RepeatedCommandGuard notifier, final LogDispatcher logger) {
        super(context, storage, PREFERENCE_KEY, notifier, logger, true);
        // Stub.asInterface yields null if ServiceManager returns no binder for the backup service;
        // the check below guards that case.
        this.backupManager = IBackupManager.Stub.asInterface(ServiceManager.getService(Context.BACKUP_SERVICE));
        Preconditions.checkNotNull(backupManager, "backupManager parameter can't be null.");
    }

    @Override
    protected void applySetting(final Context context, final boolean enabled) {
        // The setting is written before the service call, so it stays written even if the backup
        // manager call then fails.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.BACKUP_ENABLED, enabled ? 1 : 0);

        getLogger().infof("[%s] [setPreferenceEnabled] - enabled=%s", TAG, String.valueOf(enabled));

        applyBackupEnabled(enabled);
    }

    @Override
    protected boolean readSettingEnabled(final Context context) {
        boolean state = true;
        try {
            final int value = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.BACKUP_ENABLED);
            // A positive value counts as enabled: 1 gives true and 0 gives false. Only this
            // setting is consulted, not the backup manager.
            state = (value > 0) ? true : false;
        } catch (final Settings.SettingNotFoundException e) {
            getLogger().errorf("[%s] [isPreferenceEnabled] - err, e=%s", TAG, e.getMessage());
            // A missing setting is logged and reported as disabled.
            state = false;
        }
        return state;
    }

    @Override
    public String getToastMessage() {
        return getContext().getString(StringResourceIds.str_toast_disable_google_backup);
    }

    // Registers the LogEvent and then asks the backup manager to switch backup on or off.
    private void applyBackupEnabled(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_22, PREFERENCE_KEY, enabled));
        try {
            backupManager.setBackupEnabled(enabled);
        } catch (final RemoteException e) {
            // A RemoteException is logged and not rethrown, so applySetting still returns normally
            // after the settings write.
            getLogger().errorf("[%s] Failed disabling backup, err=%s", TAG, e);
        }
    }
}
