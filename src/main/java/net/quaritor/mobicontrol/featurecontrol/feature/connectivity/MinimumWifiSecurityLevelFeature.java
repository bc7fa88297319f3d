/*
 * Keeps the device's minimum required Wi-Fi security level equal to the stored
 * MinimumWifiSecurityLevel integer, which defaults to 0 when nothing is stored. apply reads both
 * values and writes only when they differ. The setter climbs from the requested level until
 * WifiPolicy accepts one, and fails at the ceiling of 7. As a WipeRollbackFeature, it writes level
 * 0 on rollback and reports that a wipe is needed whenever the device level is non-zero.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.connectivity;

import android.app.enterprise.WifiPolicy;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;

import java.util.Set;

import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.WipeRollbackFeature;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

/**
 * Keeps the minimum Wi-Fi security level of the device in line with the stored setting.
 */
public class MinimumWifiSecurityLevelFeature extends WipeRollbackFeature {
    public static final String minimumWifiSecurityLevelKey = "MinimumWifiSecurityLevel";
    public static final String deviceFeatureGroup = "DeviceFeature";
    /**
     * Highest level the setter tries. If a level at or above this is refused, the setter throws
     * FeatureException instead of climbing further.
     */
    private static final int maxSecurityLevel = 7;

    private final WifiPolicy wifiPolicy;
    private final SettingsStorage settingsStorage;
    /**
     * Key in the DeviceFeature group under which apply looks up the expected level.
     */
    private static final StorageKey settingKey = StorageKey.create(deviceFeatureGroup, minimumWifiSecurityLevelKey);

    @Inject
    public MinimumWifiSecurityLevelFeature(final SettingsStorage settingsStorage, final WifiPolicy wifiPolicy) {
        this.settingsStorage = settingsStorage;
        this.wifiPolicy = wifiPolicy;
    }

    /**
     * Gets minimum Wi-Fi security level required to make the connection.
     */
    protected int getMinimumWifiSecurityLevel() {
        return wifiPolicy.getMinimumRequiredSecurity();
    }

    /**
     * Sets minimum Wi-Fi security level required to connect, trying successively higher
     * levels until one is accepted by the device.
     *
     * @param wifiSecurityLevel requested security level.
     */
    protected void setMinimumWifiSecurityLevel(final int wifiSecurityLevel) throws FeatureException {
        boolean secLevelApplied = false;
        int requestedSecurityLevel = wifiSecurityLevel;
        // A rejected level is retried one higher. A request of 5 tries 5, 6 and 7, then throws if
        // 7 is also refused; a request of 9 throws after its single failed try.
        while (!secLevelApplied) {
            secLevelApplied = wifiPolicy.setMinimumRequiredSecurity(requestedSecurityLevel);
            if (!secLevelApplied && requestedSecurityLevel >= maxSecurityLevel)
                throw new FeatureException("Unable to apply MinimumWifiSecurityLevel, no matching or higher security levels are supported for this device");
            requestedSecurityLevel += 1;
        }
    }

    @Override
    public Set<String> getKeys() {
        return ImmutableSet.of(minimumWifiSecurityLevelKey);
    }

    @Override
    public void apply() throws FeatureException {
        int existingSecurityLevel = getMinimumWifiSecurityLevel();
        // A missing stored value falls back to 0, the same level that rollback writes.
        int expectedSecurityLevel = settingsStorage.getValue(settingKey).getInteger()
                .or(0);

        // Skips the write when the device already reports the expected level, so repeated applies
        // do not touch WifiPolicy.
        if (existingSecurityLevel != expectedSecurityLevel) {
            setMinimumWifiSecurityLevel(expectedSecurityLevel);
        }
    }

    @Override
    protected void rollbackInternal() throws FeatureException {
        // Goes through the climbing setter, so if the device refuses 0, the lowest accepted level
        // above it is set instead.
        setMinimumWifiSecurityLevel(0);
    }

    @Override
    protected boolean isWipeNeeded() {
        int securityLevel = getMinimumWifiSecurityLevel();
        // Any non-zero device level, whatever set it, counts as needing a wipe.
        return securityLevel != 0;
    }
}
