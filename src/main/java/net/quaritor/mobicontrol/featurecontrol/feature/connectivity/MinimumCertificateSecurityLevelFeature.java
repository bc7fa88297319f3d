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
 * Keeps the minimum TLS certificate security level of the device in line with the stored setting.
 */
public class MinimumCertificateSecurityLevelFeature extends WipeRollbackFeature {

    public static final String certificateSecurityLevelKey = "MinimumCertificateSecurityLevel";
    private static final String deviceFeatureGroup = "DeviceFeature";
    /**
     * Stored under the DeviceFeature group. getKeys reports only the bare setting name.
     */
    private static final StorageKey settingKey = StorageKey.create(deviceFeatureGroup, certificateSecurityLevelKey);
    private final WifiPolicy wifiPolicy;
    private final SettingsStorage settingsStorage;

    @Inject
    public MinimumCertificateSecurityLevelFeature(final SettingsStorage settingsStorage, final WifiPolicy wifiPolicy) {
        this.settingsStorage = settingsStorage;
        this.wifiPolicy = wifiPolicy;
    }

    /**
     * Gets minimum TLS security level required for certificates.
     *
     * @return An integer value representing the TLS security level.
     */
    protected int getCertificateSecurityLevel() {
        return wifiPolicy.getTlsCertificateSecurityLevel();
    }

    /**
     * Sets minimum TLS security level required for certificates.
     *
     * @param certificateSecurityLevel required security level of certificates.
     */
    protected void setCertificateSecurityLevel(final int certificateSecurityLevel) {
        wifiPolicy.setTlsCertificateSecurityLevel(certificateSecurityLevel);
    }

    @Override
    public Set<String> getKeys() {
        return ImmutableSet.of(certificateSecurityLevelKey);
    }

    @Override
    public void apply() throws FeatureException {
        // The device level is read first so that the policy is written only when it differs from
        // the stored one.
        int existingSecurityLevel = getCertificateSecurityLevel();
        // A missing stored value is treated as 0, the same level that rollback restores.
        int expectedSecurityLevel = settingsStorage.getValue(settingKey).getInteger()
                .or(0);

        if (existingSecurityLevel != expectedSecurityLevel) {
            setCertificateSecurityLevel(expectedSecurityLevel);
        }
    }

    @Override
    protected void rollbackInternal() throws FeatureException {
        // Rollback returns the level to 0, the value apply uses when nothing is stored.
        setCertificateSecurityLevel(0);
    }

    @Override
    protected boolean isWipeNeeded() {
        // Any non-zero level on the device reports a wipe as needed. A level of 0 needs none.
        int securityLevel = getCertificateSecurityLevel();
        return securityLevel != 0;
    }
}
