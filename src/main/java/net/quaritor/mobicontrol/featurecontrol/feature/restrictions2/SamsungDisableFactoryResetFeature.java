/*
 * Presents factory-reset blocking as a disable feature over RestrictionPolicy: isFeatureEnabled is
 * true when factory reset is not allowed, and setFeatureState logs and then calls
 * allowFactoryReset with the inverse of the request.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restrictions2;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

public class SamsungDisableFactoryResetFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public SamsungDisableFactoryResetFeature(@NotNull final RestrictionPolicy restrictionPolicy,
                                             @NotNull final SettingsStorage storage,
                                             @NotNull final LogDispatcher logger) {
        // Shares the key name DisableFactoryReset with the LogEvent in setFeatureState.
        super(storage, createKey("DisableFactoryReset"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !restrictionPolicy.isFactoryResetAllowed();
    }

    @Override
    protected void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableFactoryReset", !enabled));
        // Enabled true calls allowFactoryReset with false, blocking factory reset; the LogEvent
        // carries false as well.
        restrictionPolicy.allowFactoryReset(!enabled);
    }
}
