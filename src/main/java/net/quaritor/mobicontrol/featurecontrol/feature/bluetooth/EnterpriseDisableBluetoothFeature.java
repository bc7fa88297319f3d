/*
 * Maps the Bluetooth restriction onto DeviceRestrictions. Here "enabled" means the restriction is
 * in force, that is, Bluetooth is blocked, so both the query and the setter invert the value. The
 * state is read back from the restrictions on every call, and this class keeps no flag of its own.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import com.google.inject.Inject;

import net.quaritor.RestrictionKeys;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.DeviceRestrictions;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Blocks Bluetooth through the device restrictions of the device management API in use.
 */
public class EnterpriseDisableBluetoothFeature extends BaseFeature {
    private final DeviceRestrictions restrictions;

    @Inject
    public EnterpriseDisableBluetoothFeature(@NotNull final DeviceRestrictions restrictions,
              @NotNull final SettingsStorage settingsStorage,
              @NotNull final LogDispatcher logger) {
        super(settingsStorage, createKey(RestrictionKeys.DISABLE_BLUETOOTH), logger);
        this.restrictions = restrictions;
    }

    @Override
    public boolean isFeatureEnabled() {
        // For example, if the restrictions report Bluetooth as enabled, this returns false,
        // meaning the restriction is not in force.
        return !restrictions.isBluetoothEnabled();
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        // The restrictions take the state Bluetooth is to have.
        restrictions.setBluetoothDisabled(!enabled);
    }
}
