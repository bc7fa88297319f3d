/*
 * Blocks or allows application installation through the ApplicationPolicy installation mode, under
 * the key DisableApplicationInstallation. A true feature flag writes mode 0 and a false flag
 * writes mode 1, and isFeatureEnabled reads the mode back.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.app.enterprise.ApplicationPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

public class ApplicationInstallationFeature extends BaseFeature {
    private final ApplicationPolicy applicationPolicy;

    @Inject
    public ApplicationInstallationFeature(@NotNull ApplicationPolicy applicationPolicy,
                                          @NotNull SettingsStorage settingsStorage,
                                          @NotNull LogDispatcher logger) {
        super(settingsStorage, createKey("DisableApplicationInstallation"), logger);
        this.applicationPolicy = applicationPolicy;
    }

    /**
     * Any mode other than 0 reads as false, including values this class never writes.
     */
    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // installation mode 0 blocks installation, 1 allows it
        return applicationPolicy.getApplicationInstallationMode() == 0;
    }

    @Override
    protected void setFeatureState(boolean enabled) throws FeatureException {
        // The event carries !enabled, which is true when installation ends up allowed. It is
        // registered before the mode is changed.
        LogRegistry.register(new LogEvent(DeviceModel.GENERIC, "DisableApplicationInstallation", !enabled));
        // Example: setFeatureState(true) sets mode 0, so isFeatureEnabled then compares 0 == 0 and
        // returns true.
        applicationPolicy.setApplicationInstallationMode(enabled
                ? 0
                : 1);
    }
}
