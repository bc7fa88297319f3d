/*
 * Base for VPN managers that record, in a preference-backed list, the names of profiles they have
 * set. setProfile first asks the subclass whether the existing profile must be deleted, then sorts
 * the profile by VPN type and certificate settings into one of the subclass hooks. Only when that
 * hook returns true is the name added to the list. getManagedProfiles reads the list back, and
 * deleteProfile is left to subclasses.
 */
package net.quaritor.mobicontrol.vpn;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.appcontrol.BaseListedItemsPreference;
import net.quaritor.mobicontrol.appcontrol.PreferenceAccessException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

public abstract class AbstractVpnSettingsManager implements VpnSettingsManager {

    /**
     * Names of profiles this manager has set; the only source for getManagedProfiles.
     */
    private final BaseListedItemsPreference profileStorage;
    private final LogDispatcher log;

    protected AbstractVpnSettingsManager(final LogDispatcher logger, final BaseListedItemsPreference preference) {
        this.log = logger;
        this.profileStorage = preference;
    }

    @Override
    public boolean setProfile(final VpnProfile profile) throws FeatureException {
        boolean result = false;
        // The delete runs before configuring, so the hooks see the device with the old profile
        // already removed.
        if (needsRecreate(profile)) {
            deleteProfile(profile.getName());
        }

        if (isConfigurable(profile)) {
            try {
                // If saving the name fails, the error is logged and false is returned, even though
                // the hook may already have configured the profile on the device.
                profileStorage.add(profile.getName());
                result = true;
            } catch (PreferenceAccessException e) {
                log.errorWithCause("[KyoceraVpnSettingsManager][setProfile] Error saving vpn profile to storage", e);
            }
        }

        return result;
    }

    @Override
    public Collection<String> getManagedProfiles() {
        log.debug("[KyoceraVpnSettingsManager][getManagedProfiles] ");
        List<String> items;
        try {
            items = profileStorage.read();
        } catch (PreferenceAccessException e) {
            log.errorWithCause("[KyoceraVpnSettingsManager][getManagedProfiles] Error reading vpn profile from storage", e);
            // On a read failure the caller gets an empty list, so this manager reports no profiles
            // to orphan cleanup.
            items = Collections.emptyList();
        }
        return items;
    }

    /**
     * Checks run in order: user plus CA certificate, then CA certificate plus an IPsec
     * certificate, both go to isCertificateType; an empty PSK counts as unknown; otherwise
     * isPskType. Example: IPsec with only a CA certificate, no IPsec certificate and PSK "abc"
     * reaches isPskType.
     */
    private boolean isConfigurable(VpnProfile profile) {
        boolean result = false;

        VpnType vpnType = profile.getVpnType();
        if (vpnType instanceof PptpVpnType) {
            result = isPlainType(profile);
        } else if (vpnType instanceof IpsecVpnType) {
            VpnCertificateSettings certificateSettings = profile.getCertificateSettings();
            IpsecVpnType ipsecVpnType = (IpsecVpnType) vpnType;
            if (certificateSettings.hasUserCertificate() && certificateSettings.hasCaCertificate()) {
                result = isCertificateType(profile);
            } else if (certificateSettings.hasCaCertificate() && ipsecVpnType.getIpsecCertificate() != null) {
                result = isCertificateType(profile);
            } else if (TextUtils.isEmpty(ipsecVpnType.getIpsecPsk())) {
                result = handleUnknownType(profile);
            } else {
                result = isPskType(profile);
            }
        } else {
            result = handleUnknownType(profile);
        }
        return result;
    }

    /**
     * The default returns false, so the profile's name is not recorded; subclasses may override
     * this to accept such profiles.
     */
    protected boolean handleUnknownType(final VpnProfile profile) {
        log.warning("[KyoceraVpnSettingsManager][getVpnType] unknown VPN type - l2tpProtocolSettings.getIpsecPsk() is empty");
        return false;
    }

    protected abstract boolean needsRecreate(final VpnProfile profile);

    protected abstract boolean isPlainType(final VpnProfile profile);

    protected abstract boolean isPskType(final VpnProfile profile);

    protected abstract boolean isCertificateType(final VpnProfile profile);
}
