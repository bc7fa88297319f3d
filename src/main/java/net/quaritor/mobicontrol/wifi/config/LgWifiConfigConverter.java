/*
 * Fills an LGMDMWifiConfiguration from WifiSettings by implementing the WifiConfigurator steps.
 * The base class creates the object, this class writes the quoted SSID, and then exactly one
 * security step runs, chosen by the network's security type. For EAP networks the client and CA
 * certificates are resolved to keystore aliases through the injected CertificateStorage2, the only
 * state this converter keeps.
 */
package net.quaritor.mobicontrol.wifi.config;

import android.text.TextUtils;

import com.google.inject.Inject;
import com.lge.mdm.config.LGMDMWifiConfiguration;

import net.quaritor.mobicontrol.certificate2.CertificateMetadata;
import net.quaritor.mobicontrol.certificate2.CertificateStorage2;
import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.mobicontrol.wifi.WepKeys;
import net.quaritor.mobicontrol.wifi.WifiSettings;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the LG MDM network description; certificates are named by their keystore alias.
 */
public class LgWifiConfigConverter extends WifiConfigurator<LGMDMWifiConfiguration> {

    private final CertificateStorage2 certificateStore;

    @Inject
    public LgWifiConfigConverter(@NotNull final CertificateStorage2 certificateStore) {
        this.certificateStore = certificateStore;
    }

    @Override
    protected LGMDMWifiConfiguration createConfiguration() {
        return new LGMDMWifiConfiguration();
    }

    @Override
    protected void applyBaseSettings(final WifiSettings settings, final LGMDMWifiConfiguration configuration) {
        configuration.SSID = StringUtils.quote(settings.getSsid());
    }

    @Override
    protected void applyNoSecurity(final WifiSettings settings, final LGMDMWifiConfiguration configuration) {
        // Only key-management bit 0 is set; an open network is marked by that bit alone.
        configuration.allowedKeyManagement.set(0);
    }

    @Override
    protected void applyWepSecurity(final WifiSettings settings, final LGMDMWifiConfiguration configuration) {
        // WEP sets the same bit 0 as an open network; only the key in wepKeys[0] tells them apart.
        // That key is written only for a non-empty password, so WEP with no password yields the
        // same description as an open network.
        configuration.allowedKeyManagement.set(0);
        if (!TextUtils.isEmpty(settings.getPassword())) {
            configuration.wepKeys[0] = WepKeys.toWepKey(settings.getPassword());
        }
    }

    @Override
    protected void applyWpaPskSecurity(final WifiSettings settings, final LGMDMWifiConfiguration configuration) {
        configuration.allowedKeyManagement.set(1);
        // With a null or empty password, preSharedKey stays as the new configuration object left
        // it.
        if (!TextUtils.isEmpty(settings.getPassword())) {
            configuration.preSharedKey = StringUtils.quote(settings.getPassword());
        }
    }

    @Override
    protected void applyEapSecurity(final WifiSettings settings, final LGMDMWifiConfiguration configuration) {
        // An EAP network sets key-management bits 2 and 3 together.
        configuration.allowedKeyManagement.set(2);
        configuration.allowedKeyManagement.set(3);
        // getEapMethod and getPhase2Auth are dereferenced directly, so EAP settings must carry
        // both; only the names they return go through nullToEmpty.
        configuration.eap = StringUtils.nullToEmpty(settings.getEapMethod().getName());
        configuration.phase2 = StringUtils.nullToEmpty(settings.getPhase2Auth().getName());
        configuration.identity = StringUtils.nullToEmpty(settings.getUser());
        configuration.anonymousIdentity = StringUtils.nullToEmpty(settings.getAnonymousIdentity());
        configuration.password = StringUtils.nullToEmpty(settings.getPassword());
        // The user certificate and its key value reach alias as issuer and serial number; the CA
        // certificate on the next line is resolved the same way.
        configuration.clientCert = alias(settings.getUserCertificate(), settings.getUserCertificateKey());
        configuration.caCert = alias(settings.getCaCertificate(), settings.getCaCertificateKey());
    }

    /**
     * Resolves a certificate to its keystore alias. A null or empty issuer skips the store lookup
     * entirely, and both that case and a certificate the store does not return give an empty
     * string; for example, an issuer with no stored match leaves clientCert as "".
     */
    private String alias(final String issuer, final String serialNumber) {
        final CertificateMetadata metadata = TextUtils.isEmpty(issuer) ? null : certificateStore.getCertificate(issuer, serialNumber);
        return metadata == null ? "" : metadata.getAlias();
    }
}
