package net.quaritor.mobicontrol.featurecontrol;

import java.util.Set;

/**
 * One device feature that the server controls through its {@code DeviceFeature.<Name>} settings:
 * applied from the stored settings and rolled back to the device's own state.
 */
public interface RollbackableFeature {
    /**
     * Brings the device in line with the stored settings of this feature.
     *
     * @throws FeatureException if the device refuses the change
     */
    void apply() throws FeatureException;

    /**
     * Lifts what this feature enforces.
     *
     * @throws FeatureException if the device refuses the change
     */
    void rollback() throws FeatureException;

    /**
     * @return names of the settings in the DeviceFeature section that this feature reads
     */
    Set<String> getKeys();
}
