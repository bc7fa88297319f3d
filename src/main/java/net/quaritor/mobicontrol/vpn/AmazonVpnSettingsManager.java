/*
 * Configures VPN profiles through the Amazon policy manager. setProfile packs the profile's fields
 * into a Bundle and submits a POLICY_VPN policy with CONFIGURE_PROFILE metadata, while
 * deleteProfile submits REMOVE_PROFILE with just the key. The profile name serves as both key and
 * display name, so the same name later finds and removes it. Names are also kept in a
 * ProfileStorage built from the context, and getManagedProfiles reads them from there rather than
 * from the device.
 */
package net.quaritor.mobicontrol.vpn;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyMetadata;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.appcontrol.PreferenceAccessException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

import org.jetbrains.annotations.NotNull;

public class AmazonVpnSettingsManager implements VpnSettingsManager {

    /**
     * Integer codes written under "vpn.type"; getVpnType chooses between them.
     */
    public static final int TYPE_PPTP = 0;
    public static final int TYPE_IPSEC_PSK = 1;
    public static final int TYPE_IPSEC_CERT = 2;

    private final AmazonPolicyManager policyManager;
    private final ComponentName adminComponent;
    private final LogDispatcher log;
    private final ProfileStorage profileStorage;

    @Inject
    public AmazonVpnSettingsManager(@NotNull final AmazonPolicyManager policyManager,
                                    @Admin @NotNull final ComponentName adminComponent,
                                    @NotNull final Context context,
                                    @NotNull final LogDispatcher log) {
        this.policyManager = policyManager;
        this.adminComponent = adminComponent;
        this.log = log;
        this.profileStorage = new ProfileStorage(context);
    }

    @Override
    public boolean setProfile(VpnProfile profile) throws FeatureException {
        Bundle policyData = new Bundle();
        // The name is the key that deleteProfile later sends to remove this profile.
        policyData.putString("vpn.key", profile.getName());
        policyData.putString("vpn.name", profile.getName());
        policyData.putInt("vpn.type", getVpnType(profile));
        policyData.putString("vpn.server", profile.getServerSettings().getServerName());
        // The user name comes from the profile while the password comes from its server settings.
        policyData.putString("vpn.username", profile.getUserName());
        policyData.putString("vpn.password", profile.getServerSettings().getPassword());
        policyData.putBoolean("vpn.save_login", true);

        policyManager.setPolicy(adminComponent,
                Policy.newPolicy("POLICY_VPN")
                        .addMetadata(PolicyMetadata.newMetadata().addValue("CONFIGURE_PROFILE", policyData)));

        try {
            // A storage failure is only logged; the policy has already been submitted, and the
            // method still returns true.
            profileStorage.add(profile.getName());
        } catch (PreferenceAccessException e) {
            log.errorWithCause("[AmazonVpnSettingsManager][setProfile] Error saving vpn profile to storage", e);
        }

        return true;
    }

    /**
     * PPTP gives 0; IPsec with a user certificate gives 2; IPsec without one but with a non-empty
     * PSK gives 1. IPsec with neither, or any other type, is logged and falls back to 0. Example:
     * IPsec, no user certificate, PSK "" gives a warning and 0.
     */
    private int getVpnType(VpnProfile profile) {
        int result = TYPE_PPTP;

        VpnType vpnType = profile.getVpnType();
        if (vpnType instanceof PptpVpnType) {
            result = TYPE_PPTP;
        } else if (vpnType instanceof IpsecVpnType) {
            VpnCertificateSettings certificateSettings = profile.getCertificateSettings();
            IpsecVpnType ipsecVpnType = (IpsecVpnType) vpnType;
            if (certificateSettings.hasUserCertificate()) {
                result = TYPE_IPSEC_CERT;
            } else if (TextUtils.isEmpty(ipsecVpnType.getIpsecPsk())) {
                log.warning("[AmazonVpnSettingsManager][getVpnType] unknown VPN type - l2tpProtocolSettings.getIpsecPsk() is empty");
            } else {
                result = TYPE_IPSEC_PSK;
            }
        } else {
            log.errorf("[AmazonVpnSettingsManager][getVpnType] unknown VPN type %s", profile);
        }

        return result;
    }

    @Override
    public void deleteProfile(final String key) {
        log.debugf("[AmazonVpnSettingsManager][deleteProfile] %s", key);
        Bundle policyData = new Bundle();
        policyData.putString("vpn.key", key);

        policyManager.setPolicy(adminComponent,
                Policy.newPolicy("POLICY_VPN")
                        .addMetadata(PolicyMetadata.newMetadata().addValue("REMOVE_PROFILE", policyData)));

        try {
            // The removal policy is sent first; if removing the name fails, it stays in the list
            // that getManagedProfiles returns.
            profileStorage.remove(key);
        } catch (PreferenceAccessException e) {
            log.errorWithCause("[AmazonVpnSettingsManager][deleteProfile] Error removing vpn profile from storage", e);
        }
    }

    @Override
    public Collection<String> getManagedProfiles() {
        log.debug("[AmazonVpnSettingsManager][getManagedProfiles] ");
        List<String> items;
        try {
            items = profileStorage.read();
        } catch (PreferenceAccessException e) {
            log.errorWithCause("[AmazonVpnSettingsManager][getManagedProfiles] Error reading vpn profile from storage", e);
            // A read failure yields an empty list instead of propagating.
            items = Collections.emptyList();
        }
        return items;
    }
}
