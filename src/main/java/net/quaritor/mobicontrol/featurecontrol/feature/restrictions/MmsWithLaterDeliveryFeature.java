/*
 * Blocks MMS with later delivery through a PhoneRestrictionPolicy. The policy exposes this as a
 * block switch rather than an allowance, so neither the read nor the write negates the value.
 * setFeatureState registers a LogEvent, calls blockMmsWithStorage with the state unchanged, and
 * turns a false result into a FeatureException. The debug message is logged only when the call
 * succeeds.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restrictions;

import android.app.enterprise.PhoneRestrictionPolicy;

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
 * Block MMS with later delivery feature.
 */
public class MmsWithLaterDeliveryFeature  extends BaseFeature {
    /**
     * One constant feeds both the storage key and the LogEvent name, so the two cannot drift
     * apart.
     */
    private static final String featureName = "DisableMmsWithLaterDelivery";
    private final PhoneRestrictionPolicy phonePolicy;

    /**
     * Instantiates a new Block MMS with later delivery feature
     *
     * @param phonePolicy          phone restriction policy
     * @param settingsStorage      the settings storage
     * @param logDispatcher           the log dispatcher
     */
    @Inject
    public MmsWithLaterDeliveryFeature(@NotNull final PhoneRestrictionPolicy phonePolicy,
                                       @NotNull final SettingsStorage settingsStorage,
                                       @NotNull final LogDispatcher logDispatcher) {
        super(settingsStorage, createKey(featureName), logDispatcher);
        this.phonePolicy = phonePolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Returned as-is, because the policy already reports "blocked", which is this feature's
        // "on" state.
        return phonePolicy.isBlockMmsWithStorageEnabled();
    }

    @Override
    protected void setFeatureState(final boolean state) throws FeatureException {
        // The event carries !state, while the policy call below receives state itself.
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, featureName, !state));

        // State true requests the block. A false return logs a warning and throws, which skips the
        // debug line.
        if (!phonePolicy.blockMmsWithStorage(state)) {
            this.getLogger().warning("[DFC][SamsungDisableMmsWithLaterDelivery][setFeatureState] Failed");
            throw new FeatureException("DisableMmsWithLaterDelivery Failed");
        }
        this.getLogger().debug("[DFC][SamsungDisableMmsWithLaterDelivery][setFeatureState] Applied");
    }
}
