/*
 * Blocks installation through the timer-polling blacklist processor: applying hands it a profile
 * that blocks the installer activity, and lifting removes that profile by name. The state is a
 * flag in this instance that is set only after the processor call returns. If that call throws,
 * the flag keeps its old value. Both methods are synchronized on the instance.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import com.google.inject.Inject;

import net.quaritor.RestrictionKeys;
import net.quaritor.mobicontrol.appcontrol.BlackListProfile;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.TimerPollingBlacklistProcessor;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Blocks app installation by blocking the package installer's screen through a blacklist profile
 * named after the feature.
 */
public class EnterpriseDisableAppInstallFeature extends BaseFeature {
    /**
     * The blocked component, written as package name, a slash, then the activity class relative to
     * that package.
     */
    private static final String INSTALLER_COMPONENT = "com.android.packageinstaller/.PackageInstallerActivity";

    private final TimerPollingBlacklistProcessor blacklistProcessor;
    /**
     * Kept in memory only and never read back from the processor, so every new instance starts out
     * as not in force.
     */
    private boolean enabled;

    @Inject
    public EnterpriseDisableAppInstallFeature(@NotNull final TimerPollingBlacklistProcessor blacklistProcessor,
                                              @NotNull final SettingsStorage settingsStorage,
                                              @NotNull final LogDispatcher logger) {
        super(settingsStorage, createKey(RestrictionKeys.DISABLE_APPLICATION_INSTALLATION), logger);
        this.blacklistProcessor = blacklistProcessor;
    }

    @Override
    public synchronized boolean isFeatureEnabled() {
        return enabled;
    }

    @Override
    protected synchronized void setFeatureState(final boolean enabled) throws FeatureException {
        if (enabled) {
            // The profile is created under the same restriction key that removeProfile is given
            // below, which ties the apply and lift calls together.
            blacklistProcessor.applyProfile(BlackListProfile
                    .create(RestrictionKeys.DISABLE_APPLICATION_INSTALLATION)
                    .addBlockedComponent(INSTALLER_COMPONENT));
        } else {
            blacklistProcessor.removeProfile(RestrictionKeys.DISABLE_APPLICATION_INSTALLATION);
        }
        this.enabled = enabled;
    }
}
