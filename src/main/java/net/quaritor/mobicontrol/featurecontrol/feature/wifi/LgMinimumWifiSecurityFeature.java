/*
 * Enforces a stored minimum Wi-Fi security level through the LG MDM API. WifiSecurityLevel
 * converts between MC levels and LG levels. apply reads the device's current level, compares it
 * with the stored requirement (defaulting to 0) and writes only when they differ. Rollback resets
 * the level to 0, and a wipe is reported as needed whenever the device level is not 0.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.content.ComponentName;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;
import com.lge.mdm.LGMDMManager;

import java.util.Set;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.WipeRollbackFeature;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

/**
 * 
 * Implements the MinimumWifiSecurityLevel device feature on LG devices.
 * 
 */
public class LgMinimumWifiSecurityFeature extends WipeRollbackFeature {
    private static final String FEATURE_NAME = "MinimumWifiSecurityLevel";
    /**
     * Same group and name as the key used by MinimumWifiSecurityFeature, so both features read one
     * stored value.
     */
    private static final StorageKey FEATURE_KEY = StorageKey.create("DeviceFeature", "MinimumWifiSecurityLevel");

    private final SettingsStorage settingsStorage;
    private final LGMDMManager lgManager;
    private final ComponentName adminComponent;

    @Inject
    protected LgMinimumWifiSecurityFeature(LGMDMManager lgManager, @Admin ComponentName adminComponent,
                                           SettingsStorage settingsStorage) {
        this.settingsStorage = settingsStorage;
        this.lgManager = lgManager;
        this.adminComponent = adminComponent;
    }

    protected int getSecurityLevel() {
        // The conversion is lossy. If a requirement of 5 was written, fromMcLevel(5) gives
        // EAPPEAP, which has LG level 3. Reading back, LG level 3 matches EAPLEAP first, so this
        // returns 3, and apply then sees 3 != 5 and writes again.
        return WifiSecurityLevel.fromLgLevel(lgManager.getWiFiSecurityLevel(adminComponent)).getMcLevel();
    }

    protected void setSecurityLevel(int securityLevel) throws FeatureException {
        int lgLevel;
        // An MC level with no match, such as 9, falls back to OPEN and so writes LG level 0.
        lgLevel = WifiSecurityLevel.fromMcLevel(securityLevel).getLgLevel();
        lgManager.setWiFiSecurityLevel(adminComponent, lgLevel);
    }

    /** {@inheritDoc} */
    @Override
    public Set<String> getKeys() {
        return ImmutableSet.of(FEATURE_NAME);
    }

    @Override
    public void apply() throws FeatureException {
        int securityLevel = getSecurityLevel();
        // A missing or non-integer setting is treated as 0.
        int requiredSecurityLevel = settingsStorage.getValue(FEATURE_KEY).getInteger().or(0);

        if (securityLevel != requiredSecurityLevel) {
            setSecurityLevel(requiredSecurityLevel);
        }
    }

    @Override
    protected boolean isWipeNeeded() {
        // This reads the device's level, not the stored one, so a device already at a non-zero
        // level reports that a wipe is needed.
        return getSecurityLevel() != 0;
    }

    @Override
    protected void rollbackInternal() throws FeatureException {
        setSecurityLevel(0);
    }
}
