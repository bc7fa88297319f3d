/*
 * Blocks or allows uninstalling the app that runs this code by passing its own package name to
 * KyoceraApplicationLockManager. The feature counts as enabled while uninstallation is not
 * allowed, and setFeatureState maps enable=true to disabling uninstallation.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.KyoceraApplicationLockManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Disables removing the agent app from the device
 */
public class DisableRemoveAgentFeature extends BaseFeature {
    private final KyoceraApplicationLockManager applicationLockManager;
    /**
     * Used only to look up this app's package name, which is read again on each call.
     */
    private final Context context;

    @Inject
    public DisableRemoveAgentFeature(final SettingsStorage settingsStorage, final LogDispatcher logger,
                                     final KyoceraApplicationLockManager applicationLockManager,
                                     final Context context) {
        super(settingsStorage, createKey("DisableRemoveAgent"), logger);
        this.applicationLockManager = applicationLockManager;
        this.context = context;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Inverted: true when the lock manager reports uninstallation of this package as not
        // allowed.
        return !applicationLockManager.isApplicationUninstallationAllowed(context.getPackageName());
    }

    @Override
    protected void setFeatureState(final boolean enable) {
        // The flag and the manager call read in opposite words: enable=true calls
        // disableApplicationUninstallation, enable=false calls enableApplicationUninstallation.
        if (enable) {
            applicationLockManager.disableApplicationUninstallation(context.getPackageName());
        } else {
            applicationLockManager.enableApplicationUninstallation(context.getPackageName());
        }
    }
}
