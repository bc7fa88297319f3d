/*
 * Installs, deletes and lists certificates on Amazon devices by submitting POLICY_CERTIFICATE
 * policies through AmazonPolicyManager under the admin component. Installation copies the file to
 * external storage, builds an alias from the parsed issuer and serial number, and records the
 * metadata in CertificateStorage2. Deletion looks the certificate up in that same repository to
 * recover its alias. Listing asks the policy manager for aliases directly, so it reflects the
 * device rather than the repository.
 */
package net.quaritor.mobicontrol.certificate2;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyMetadata;
import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StreamUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Provides management for certificates on Amazon devices.
 */
public class AmazonCertificateManager implements CertificateStore2 {

    private final AmazonPolicyManager policyManager;
    /**
     * Records of certificates installed here. deleteCertificate depends on it to find the alias by
     * issuer and serial number.
     */
    private final CertificateStorage2 certificateRepository;

    private final ComponentName adminComponent;
    private final LogDispatcher logger;

    @Inject
    public AmazonCertificateManager(
            @NotNull final AmazonPolicyManager policyManager,
            @Admin @NotNull final ComponentName adminComponent,
            @NotNull final CertificateStorage2 certificateRepository,
            @NotNull final Context context,
            @NotNull final LogDispatcher logger) {
        this.policyManager = policyManager;
        this.adminComponent = adminComponent;
        this.certificateRepository = certificateRepository;
        this.logger = logger;
    }

    /**
     * Returns true once metadata was parsed, the INSTALL_CERT policy submitted and the metadata
     * recorded. Without parsed metadata nothing is submitted or recorded and the result is false.
     */
    @Override
    public boolean addCertificate(final String path,
                                      final byte[] certificateBytes,
                                      final String storeType,
                                      final String modifier,
                                      final String password) {
        logger.debugf("[AmazonCertificateManager][addCertificate] Installing cetificate[%s]", path);
        Optional<CertificateMetadata> metaData = CertificateUtils.parseCertificateInfo(certificateBytes, modifier);
        // The file name is taken from the last '/' onward and appended to the external storage
        // root. For example, a path ending in /certs/a.pfx gives the storage root followed by
        // /a.pfx. The path must contain '/', since lastIndexOf returning -1 makes substring throw.
        String certPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                path.substring(path.lastIndexOf('/'));

        try {
            StreamUtils.copyFile(path, certPath);
        } catch (IOException e) {
            logger.errorWithCause("[AmazonCertificateManager][addCertificate] ", e);
        }

        boolean result = false;
        if (metaData.isPresent()) {
            // The alias joins the issuer's display name with the certificate's serial number.
            String alias = CertificateUtils.buildAlias(
                    CertificateUtils.getDisplayName(metaData.get().getIssuerDN()),
                    metaData.get().getSerialNumber());
            Bundle policyValue = new Bundle();

            policyValue.putString("cert.path", certPath);
            policyValue.putString("cert.alias", alias);
            policyValue.putString("scepPassword", modifier);

            policyManager.setPolicy(adminComponent,
                    Policy.newPolicy("POLICY_CERTIFICATE")
                            .addMetadata(PolicyMetadata.newMetadata()
                                            .addValue("INSTALL_CERT",
                                                    policyValue))
            );
            certificateRepository.insertCertificate(metaData.get());
            result = true;
        } else {
            logger.warning("[AmazonCertificateManager][addCertificate] No metadata present, cert will not be installed");
        }
        return result;
    }

    /**
     * Returns false when the repository has no record for the issuer and serial number. Otherwise
     * it submits DELETE_CERT with the recorded alias, removes the record and returns true.
     */
    @Override
    public boolean deleteCertificate(final String issuerName, final String sn) {
        boolean result = false;
        CertificateMetadata metaData = certificateRepository.getCertificate(issuerName, sn);
        if (metaData == null) {
            logger.warningf("[AmazonCertificateManager][deleteCertificate] Nothing to delete cert[%s]", sn);
        } else {
            String alias = metaData.getAlias();
            logger.debugf("[AmazonCertificateManager][deleteCertificate] Certificate to be deleted[%s]", alias);

            Bundle policyValue = new Bundle();
            policyValue.putString("cert.alias", alias);

            policyManager.setPolicy(adminComponent,
                    Policy.newPolicy("POLICY_CERTIFICATE")
                            .addMetadata(PolicyMetadata.newMetadata()
                                            .addValue("DELETE_CERT",
                                                    policyValue))
            );
            certificateRepository.deleteCertificate(metaData);
            result = true;
        }
        return result;
    }

    /**
     * Only the alias is known for each entry. The other text fields are empty, both dates are the
     * time of the call, and every entry is marked NATIVE.
     */
    @Override
    public List<CertificateMetadata> getAllCertificates() {
        logger.debug("[AmazonCertificateManager][listCertificates] Getting cetificates");

        final List<String> aliases = policyManager.listCertificates(adminComponent);
        final List<CertificateMetadata> certificateMetadataList = new ArrayList<>();
        for (String alias : aliases) {
            certificateMetadataList.add(
                    new CertificateMetadata(alias, "", "", "", new Date(), new Date(), CertificateOrigin.NATIVE));
        }
        return certificateMetadataList;
    }
}
