/*
 * Exposes roaming sync blocking as a BaseFeature keyed by DisableRoamingSyncing, delegating to
 * RoamingSyncPolicy. The policy is initialized in the constructor, before any read or write can
 * reach it. The feature is enabled when roaming sync is off.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.roaming;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.policies.RoamingSyncPolicy;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

@Singleton
public class RoamingSyncFeature extends BaseFeature {

    private final RoamingSyncPolicy syncPolicy;

    @Inject
    public RoamingSyncFeature(@NotNull final RoamingSyncPolicy syncPolicy,
                              @NotNull final SettingsStorage storage,
                              @NotNull final LogDispatcher logger) {
        super(storage, createKey("DisableRoamingSyncing"), logger);
        this.syncPolicy = syncPolicy;
        // initialize runs during construction, so it happens before isFeatureEnabled or
        // setFeatureState can be called on this instance; as a Guice singleton, this happens once
        // per injector.
        this.syncPolicy.initialize();
    }

    @Override
    public boolean isFeatureEnabled() {
        return !syncPolicy.isRoamingSyncEnabled();
    }

    @Override
    public void setFeatureState(final boolean enable) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.LG_MDM1, "DisableRoamingSyncing", !enable));
        // Enable true passes false to setRoamingSyncEnabled, after the LogEvent records the same
        // value.
        syncPolicy.setRoamingSyncEnabled(!enable);
    }
}
