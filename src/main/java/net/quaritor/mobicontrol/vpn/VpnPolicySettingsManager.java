/*
 * Base for VPN managers built on the enterprise VpnPolicy API. setProfile looks the profile up by
 * name. A match of the same type gets only its server name and user name updated, a match of
 * another type is deleted and recreated, and a missing one is created. Creation builds a
 * VpnAdminProfile from the server settings, and subclasses may extend it with certificate data
 * through applyCertificates or setCertificates. getManagedProfiles returns only the entries the
 * policy marks as admin profiles.
 */
package net.quaritor.mobicontrol.vpn;

import android.app.enterprise.VpnAdminProfile;
import android.app.enterprise.VpnPolicy;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.certificate2.CertificateStorage2;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

public abstract class VpnPolicySettingsManager implements VpnSettingsManager {

    private final VpnPolicy policy;
    private final CertificateStorage2 certificates;

    protected VpnPolicySettingsManager(@NotNull final VpnPolicy policy, @NotNull final CertificateStorage2 certificates) {
        this.policy = policy;
        this.certificates = certificates;
    }

    @Override
    public boolean setProfile(VpnProfile profile)
            throws FeatureException {
        Preconditions.checkNotNull(profile);
        boolean result = false;
        final String profileName = profile.getName();
        if (profileExists(profileName)) {
            // The policy's stored type is compared with the profile's type; equal types allow an
            // in-place update.
            if (getPolicy().getType(profileName).equals(profile.getProfileType())) {
                // Password and certificates are not touched on this path unless a subclass
                // overrides updateServerAndUser.
                updateServerAndUser(profile);
                result = true;
            } else {
                // A type change replaces the profile: the old one is removed, then a new one is
                // created under the same name.
                getPolicy().deleteProfile(profileName);
                result = createProfile(profile);
            }
        } else {
            result = createProfile(profile);
        }

        return result;
    }

    @Override
    public void deleteProfile(final String profileId) {
        getPolicy().deleteProfile(profileId);
    }

    @Override
    public Collection<String> getManagedProfiles() {
        final String[] vpnList = getPolicy().getVpnList();
        final Set<String> managedProfiles = new HashSet<>();
        // A null list from the policy yields an empty set.
        if (vpnList != null) {
            for (final String vpnName : vpnList) {
                if (getPolicy().isAdminProfile(vpnName)) {
                    managedProfiles.add(vpnName);
                }
            }
        }
        return managedProfiles;
    }

    protected VpnPolicy getPolicy() {
        return policy;
    }

    protected VpnAdminProfile createAdminProfile(final VpnProfile profile) {
        final VpnAdminProfile vpnProfile = new VpnAdminProfile();
        vpnProfile.profileName = profile.getName();
        vpnProfile.serverName = profile.getServerSettings().getServerName();
        // The user name is taken from the server settings here, whereas updateServerAndUser takes
        // it from the profile itself.
        vpnProfile.userName = profile.getServerSettings().getUserName();
        vpnProfile.userPassword = profile.getServerSettings().getPassword();
        return vpnProfile;
    }

    protected void updateServerAndUser(final VpnProfile profile) {
        policy.setServerName(profile.getName(), profile.getServerSettings().getServerName());
        policy.setUserName(profile.getName(), profile.getUserName());
    }

    /**
     * Fills only the certificate fields whose certificate is present, leaving the others as they
     * were, and changes only the VpnAdminProfile object.
     */
    protected final void applyCertificates(final VpnAdminProfile vpnProfile, final VpnCertificateSettings certificateSettings) {
        if (certificateSettings.hasCaCertificate()) {
            vpnProfile.IPSecCaCertificate = certificates.getCertificateData(certificateSettings.getCaCertificateAlias(),
                    certificateSettings.getCaCertificateStore());
        }

        if (certificateSettings.hasUserCertificate()) {
            vpnProfile.IPSecUserCertificate = certificates.getCertificateData(certificateSettings.getUserCertificateAlias(),
                    certificateSettings.getUserCertificateStore());
        }
    }

    /**
     * Writes straight to the existing profile by name and passes null for any absent certificate,
     * unlike applyCertificates, which leaves absent fields alone.
     */
    protected final void setCertificates(final String profileName, final VpnCertificateSettings certificateSettings) {
        final String caCertificate = certificateSettings.hasCaCertificate() ? certificates.getCertificateData(certificateSettings.getCaCertificateAlias(),
                certificateSettings.getCaCertificateStore()) : null;
        getPolicy().setIPSecCaCertificate(profileName, caCertificate);

        final String userCertificate = certificateSettings.hasUserCertificate() ? certificates.getCertificateData(certificateSettings.getUserCertificateAlias(),
                certificateSettings.getUserCertificateStore()) : null;
        getPolicy().setIPSecUserCertificate(profileName, userCertificate);
    }

    private boolean profileExists(final String profileName) {
        // A non-null id from the policy means a profile with this name exists.
        return getPolicy().getId(profileName) != null;
    }

    protected boolean createProfile(final VpnProfile profile) throws FeatureException {
        final VpnAdminProfile adminProfile = createAdminProfile(profile);
        return getPolicy().createProfile(adminProfile);
    }
}
