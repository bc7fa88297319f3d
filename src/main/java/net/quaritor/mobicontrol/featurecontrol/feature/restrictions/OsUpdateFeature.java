/*
 * Extends the OTA upgrade feature so that blocking OS updates also blocks firmware recovery. Both
 * the read and the write delegate to the superclass first, then handle the firmware recovery
 * allowance on the same RestrictionPolicy. The feature reports "on" only when both are disallowed.
 * It inherits the superclass's "BlockOsUpgrade" key, because the constructor passes no key of its
 * own.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restrictions;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Feature approve ability os upgrade.
 */
public class OsUpdateFeature extends OtaUpgradeFeature {

    /**
     * Kept here because the superclass holds its policy in a private field of its own.
     */
    private final RestrictionPolicy restrictionPolicy;

    /**
     * Instantiates a new OsUpdateFeature feature.
     *
     * @param samsungPolicy                 the Samsung restriction policy
     * @param settingsStorage               the settings storage
     * @param lastExceptionHooler           the log dispatcher
     */
    @Inject
    public OsUpdateFeature(@NotNull final RestrictionPolicy samsungPolicy,
                             @NotNull final SettingsStorage settingsStorage,
                             @NotNull final LogDispatcher lastExceptionHooler) {
        super(samsungPolicy, settingsStorage, lastExceptionHooler);
        this.restrictionPolicy = samsungPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Both must be blocked. If OTA is blocked but firmware recovery is still allowed, this
        // returns false. The false argument is passed exactly as given.
        return super.isFeatureEnabled() && !restrictionPolicy.isFirmwareRecoveryAllowed(false);
    }

    @Override
    protected void setFeatureState(boolean enabled) {
        // The OTA policy is applied first. Its outcome is only logged by the superclass and does
        // not stop the firmware recovery step below.
        super.setFeatureState(enabled);

        // For example, enabled true gives allowFirmwareRecovery(false). A false return logs a
        // warning and nothing is thrown.
        if(restrictionPolicy.allowFirmwareRecovery(!enabled)) {
            this.getLogger().debugf("[DisableOsUpdateFeature][setFeatureState] allow Firmware Recovery [%s]", !enabled);
        } else {
            this.getLogger().warning("[DisableOsUpdateFeature][setFeatureState] Failed to apply new Firmware Recovery policy");
        }
    }
}
