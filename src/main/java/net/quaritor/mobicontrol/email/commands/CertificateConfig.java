/*
 * Looks up the account's client certificate in the builder's certificate store and, when one is
 * found, keeps its key bytes and alias so NitrodeskPolicyBuilder can put them into the setup XML.
 * All the work happens once, in the constructor. isConfigured must be checked before
 * getPasswordXml or getClientCertXml is used, because both fields stay null when no certificate is
 * found.
 */
package net.quaritor.mobicontrol.email.commands;

import android.util.Base64;

import net.quaritor.mobicontrol.certificate2.CertificateMetadata;
import net.quaritor.mobicontrol.email.exchange.configuration.NitrodeskAccount;

final class CertificateConfig {
    final NitrodeskPolicyBuilder owner;

    private final String certificatePassword;
    private final byte[] certificateBytes;

    CertificateConfig(final NitrodeskPolicyBuilder policyBuilder, final NitrodeskAccount accountConfiguration) {
        this.owner = policyBuilder;
        final String certificateThumbprint = accountConfiguration.getCertificateIssuer();
        final String certificateKeyStore = accountConfiguration.getCertificateSerial();

        final CertificateMetadata certificateData;

        // A lookup happens only when both the issuer and the serial from the account are non-null.
        // If either is null, or the store returns null, both fields end as null and isConfigured
        // returns false.
        if (certificateThumbprint != null && certificateKeyStore != null) {
            policyBuilder.getLogger().debugf("[%s$CertificateConfig] Certificate is present,configuring with SetUserConfiguration", getClass().getSimpleName());

            certificateData = policyBuilder.certificateStore.getCertificate(certificateThumbprint, certificateKeyStore);

            if (certificateData != null) {
                certificateBytes = policyBuilder.certificateHelper.getKeyData(certificateData);
                // The alias returned by the helper is the value that getPasswordXml later writes
                // into the certpassword attribute.
                certificatePassword = policyBuilder.certificateHelper.getAlias(certificateData);
                // Returns here because the final fields are already assigned, and Java would
                // reject assigning them a second time below.
                return;
            } else {
                policyBuilder.getLogger().errorf("[%s$CertificateConfig] Cannot file certificate, skipping", getClass().getSimpleName());
            }
        }

        policyBuilder.getLogger().debugf("[%s][buildSetPoliciesXml] No certificate is present", getClass().getSimpleName());

        certificatePassword = null;
        certificateBytes = null;
    }

    public boolean isConfigured() {
        return certificatePassword != null && certificateBytes != null;
    }

    public String getPasswordXml() {
        return "certpassword='" + certificatePassword + "'";
    }

    public String getClientCertXml() {
        // Flag 0 is Base64.DEFAULT, which breaks long output into lines. The encoded key sits
        // between newlines inside a ClientCert element.
        return "\n" + "<ClientCert>" + Base64.encodeToString(certificateBytes, 0) + "</ClientCert>" + "\n";
    }
}
