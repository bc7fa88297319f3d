/*
 * Blocks installation of apps from non-trusted sources through the RestrictionPolicy. The policy
 * exposes this as a block switch, so both directions use the value directly. isFeatureEnabled
 * returns isNonTrustedAppInstallBlocked. setFeatureState registers a LogEvent tagged
 * DeviceModel.SAMSUNG_MDM4, then calls setNonTrustedAppInstallBlock.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restrictions;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Non trusted app installation feature.
 */
public class NonTrustedAppInstallationFeature extends BaseFeature {

    @NotNull
    private final RestrictionPolicy restrictionPolicy;

    /**
     * Instantiates a new Non trusted app installation feature.
     *
     * @param settingsStorage      the settings storage
     * @param samsungPolicy        the Samsung restriction policy
     * @param lastExceptionHooler  the log dispatcher
     */
    @Inject
    public NonTrustedAppInstallationFeature(@NotNull final SettingsStorage settingsStorage,
                                            @NotNull final RestrictionPolicy samsungPolicy,
                                            @NotNull final LogDispatcher lastExceptionHooler) {
        // The key from "DisableNonTrustedAppInstallation" names this feature's stored setting in
        // the base class.
        super(settingsStorage, createKey("DisableNonTrustedAppInstallation"), lastExceptionHooler);
        this.restrictionPolicy = samsungPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // No negation is applied, unlike the allow-style features, because the query already
        // answers "blocked".
        return restrictionPolicy.isNonTrustedAppInstallBlocked();
    }

    @Override
    protected void setFeatureState(final boolean state) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, "DisableNonTrustedAppInstallation", !state));
        // State true sets the block, and false lifts it. The LogEvent above records !state for the
        // same call.
        restrictionPolicy.setNonTrustedAppInstallBlock(state);
    }
}
