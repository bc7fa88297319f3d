/*
 * Blocks over-the-air OS upgrades through the RestrictionPolicy, treating "not allowed" as the
 * feature's "on" state. isFeatureEnabled negates isOTAUpgradeAllowed. setFeatureState passes the
 * negated flag to allowOTAUpgrade and logs whether the policy accepted it. OsUpdateFeature builds
 * on both methods and reuses this class's key.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restrictions;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Feature approve ability ota upgrade.
 */
public class OtaUpgradeFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    /**
     * Instantiates a new OtaUpgradeFeature feature.
     *
     * @param samsungPolicy                 the Samsung restriction policy
     * @param settingsStorage               the settings storage
     * @param lastExceptionHooler           the log dispatcher
     */
    @Inject
    public OtaUpgradeFeature(@NotNull final RestrictionPolicy samsungPolicy,
                             @NotNull final SettingsStorage settingsStorage,
                             @NotNull final LogDispatcher lastExceptionHooler) {
        // Subclasses inherit this "BlockOsUpgrade" key, since they call this constructor.
        super(settingsStorage, createKey("BlockOsUpgrade"), lastExceptionHooler);
        this.restrictionPolicy = samsungPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !restrictionPolicy.isOTAUpgradeAllowed();
    }

    @Override
    protected void setFeatureState(boolean enabled) {
        // For example, enabled true gives allowOTAUpgrade(false). A false return logs a warning
        // and nothing is thrown, so subclasses calling this continue with their own steps.
        if(restrictionPolicy.allowOTAUpgrade(!enabled)) {
            this.getLogger().debug("[DisableOtaUpdateFeature][setFeatureState] Applied new OTA policy");
        } else {
            this.getLogger().warning("[DisableOtaUpdateFeature][setFeatureState] Failed to apply new OTA policy");
        }
    }
}
