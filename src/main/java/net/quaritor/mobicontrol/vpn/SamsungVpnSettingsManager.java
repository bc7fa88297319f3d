/*
 * Builds the platform's VpnAdminProfile for a VpnProfile and hands it to the VpnPolicy given at
 * construction. createAdminProfile and applyCertificates come from the base class. This subclass
 * adds the protocol code and, for IpsecVpnType only, the pre-shared key.
 */
package net.quaritor.mobicontrol.vpn;

import android.app.enterprise.VpnAdminProfile;
import android.app.enterprise.VpnPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.certificate2.CertificateStorage2;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

import org.jetbrains.annotations.NotNull;

/**
 * Samsung VPN profiles: the admin profile also carries the protocol, the IPsec pre-shared key and
 * the certificates.
 */
public class SamsungVpnSettingsManager extends VpnPolicySettingsManager {

    @Inject
    public SamsungVpnSettingsManager(@NotNull final VpnPolicy policy, @NotNull final CertificateStorage2 certificates) {
        super(policy, certificates);
    }

    @Override
    protected boolean createProfile(final VpnProfile profile) throws FeatureException {
        final VpnAdminProfile adminProfile = createAdminProfile(profile);
        adminProfile.vpnType = profile.getProfileType();
        // Other protocols, such as PPTP, leave the pre-shared key field as createAdminProfile set
        // it.
        if (profile.getVpnType() instanceof IpsecVpnType) {
            adminProfile.IPSecPreSharedKey = ((IpsecVpnType) profile.getVpnType()).getIpsecPsk();
        }
        applyCertificates(adminProfile, profile.getCertificateSettings());
        // The policy's boolean result is returned as is; false is not turned into an exception
        // here.
        return getPolicy().createProfile(adminProfile);
    }
}
