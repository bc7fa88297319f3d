/*
 * Keeps Bluetooth discoverability in line with two stored settings through the BluetoothPolicy.
 * apply compares the device's current mode with the mode the settings ask for. Only when they
 * differ does it write the new mode with setMode and read it back for the log. Wipe and rollback
 * use DISCOVERABLE_LIMITED as the baseline: a wipe is needed whenever the current mode differs
 * from it, and rollback writes it.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import android.app.enterprise.BluetoothPolicy;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;

import java.util.Set;

import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.WipeRollbackFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Controls Bluetooth Discoverability.
 */
public class BluetoothDiscoverableFeature extends WipeRollbackFeature {
    public final static String limitedDiscoverableKey = "DisableBTLimitedDiscoverableMode";
    public final static String discoverableKey = "DisableBTDiscoverable";
    private static final String deviceFeatureCategory = "DeviceFeature";
    /**
     * Both settings sit in the DeviceFeature category under the public key names, which getKeys
     * also reports.
     */
    private static final StorageKey limitedDiscoverableSetting = StorageKey.create(deviceFeatureCategory, limitedDiscoverableKey);
    private static final StorageKey discoverableSetting = StorageKey.create(deviceFeatureCategory, discoverableKey);

    private final SettingsStorage settingsStorage;
    private final BluetoothPolicy bluetoothPolicy;
    private final LogDispatcher logger;

    @Inject
    public BluetoothDiscoverableFeature(final SettingsStorage settingsStorage, final BluetoothPolicy bluetoothPolicy, final LogDispatcher logger) {
        Preconditions.checkNotNull(settingsStorage);
        Preconditions.checkNotNull(bluetoothPolicy);
        Preconditions.checkNotNull(logger);
        this.settingsStorage = settingsStorage;
        this.bluetoothPolicy = bluetoothPolicy;
        this.logger = logger;
    }


    public DiscoverableMode getCurrentMode() {
        final boolean discoverable = bluetoothPolicy.isDiscoverableEnabled();
        // limited is the inverse of the policy's limited-discoverable flag. When discoverable, a
        // flag of true reads as DISCOVERABLE_ALWAYS and a flag of false reads as
        // DISCOVERABLE_LIMITED. When not discoverable, the mode is DISCOVERABLE_DISABLED whatever
        // the flag holds.
        final boolean limited = !bluetoothPolicy.isLimitedDiscoverableEnabled();

        return discoverable ? (limited ? DiscoverableMode.DISCOVERABLE_LIMITED : DiscoverableMode.DISCOVERABLE_ALWAYS) : DiscoverableMode.DISCOVERABLE_DISABLED;
    }

    protected void setMode(final DiscoverableMode value) {
        switch (value) {
            case DISCOVERABLE_ALWAYS:
                // Discoverability is turned on only if it is off. Writing true to the limited flag
                // is what getCurrentMode reads back as DISCOVERABLE_ALWAYS.
                if (!bluetoothPolicy.isDiscoverableEnabled()) {
                    bluetoothPolicy.setDiscoverableState(true);
                }

                bluetoothPolicy.setLimitedDiscoverableState(true);
                break;
            case DISCOVERABLE_DISABLED:
                // Only the discoverable state is cleared; the limited flag keeps its last value.
                bluetoothPolicy.setDiscoverableState(false);
                break;
            case DISCOVERABLE_LIMITED:
                if (!bluetoothPolicy.isDiscoverableEnabled()) {
                    bluetoothPolicy.setDiscoverableState(true);
                }

                // Writing false here is what getCurrentMode reads back as DISCOVERABLE_LIMITED.
                bluetoothPolicy.setLimitedDiscoverableState(false);
                break;
            default:
                throw new IllegalArgumentException("Unrecognized Bluetooth discoverability mode type: " + value);
        }
    }

    protected DiscoverableMode getDesiredMode() {
        // Missing settings default to false and true, so an empty store gives
        // DISCOVERABLE_LIMITED, the same as getDefaultMode.
        final boolean discoverable = settingsStorage.getValue(discoverableSetting).getBoolean().or(false);
        final boolean limited = settingsStorage.getValue(limitedDiscoverableSetting).getBoolean().or(true);

        // A true discoverable setting overrides the other setting: (true, any) gives
        // DISCOVERABLE_DISABLED, (false, true) gives DISCOVERABLE_LIMITED and (false, false) gives
        // DISCOVERABLE_ALWAYS.
        return discoverable ?
                DiscoverableMode.DISCOVERABLE_DISABLED :
                (limited ?
                        DiscoverableMode.DISCOVERABLE_LIMITED :
                        DiscoverableMode.DISCOVERABLE_ALWAYS);
    }

    protected DiscoverableMode getDefaultMode() {
        //keep in mind that default mode always is limited discoverability
        return DiscoverableMode.DISCOVERABLE_LIMITED;
    }

    @Override
    public void apply() throws FeatureException {
        final DiscoverableMode current = getCurrentMode();
        final DiscoverableMode desired = getDesiredMode();
        logger.debugf("[DFC] [%s][apply] - current state=%s, desired state=%s", getClass(), current, desired);

        // Equal modes skip the policy write. The read-back afterwards only feeds the debug log and
        // is not compared with desired.
        if (current != desired) {
            logger.info("[DFC] applying " + getKeys() + " to " + desired);
            setMode(desired);

            final DiscoverableMode applied = getCurrentMode();
            logger.debugf("[DFC] [%s][applied] - current state=%s", getClass(), applied);
        }
    }

    @Override
    protected void rollbackInternal() throws FeatureException {
        setMode(getDefaultMode());
    }

    @Override
    protected boolean isWipeNeeded() {
        return getCurrentMode() != getDefaultMode();
    }

    @Override
    public Set<String> getKeys() {
        return ImmutableSet.of(discoverableKey, limitedDiscoverableKey);
    }
}
