/*
 * Certificate store whose add path parses the data, records it as a pending certificate and hands
 * it to the installer. The pending entry is keyed by issuer DN and serial number, and the alias is
 * rebuilt from the subject display name and serial number.
 */
package net.quaritor.mobicontrol.certificate2;

import com.google.common.base.Optional;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Implementation which is backed by certificate storage.
 */
@Singleton
public class CredentialCertificateStore implements CertificateStore2 {

    private final CertificateInstaller installer;
    private final PendingCertificateStore pendingStore;

    @Inject
    public CredentialCertificateStore(CertificateInstaller installer, PendingCertificateStore pendingStore) {
        this.installer = installer;
        this.pendingStore = pendingStore;
    }

    @Override
    public boolean addCertificate(String attrAlias, byte[] certificate, String certType, String password, String iType) {
        // An absent parse result returns false without recording anything.
        Optional<CertificateMetadata> certMetadata = CertificateUtils.parseCertificateInfo(certificate, password);

        if (certMetadata.isPresent()) {
            String alias = CertificateUtils.buildAlias(CertificateUtils.getDisplayName(certMetadata.get().getSubjectDN()), certMetadata.get().getSerialNumber());
            pendingStore.addPendingCertificate(certMetadata.get().getIssuerDN(), certMetadata.get().getSerialNumber(), certificate, certType, password, alias, null, null, iType);
            // The certificate is read back from the pending store after adding it; true depends
            // only on finding it there, since storeCredential returns nothing.
            PendingCertificate pendingCert = pendingStore.findPendingCertificate(certMetadata.get().getIssuerDN(), certMetadata.get().getSerialNumber());
            if (pendingCert != null) {
                storeCredential(pendingCert);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean deleteCertificate(String issuerCN, String sn) {
        return false;
    }

    @Override
    public List<CertificateMetadata> getAllCertificates() {
        return Collections.emptyList();
    }

    private void storeCredential(PendingCertificate cert) {
        installer.installCredential(cert.getPassword(), cert.getCertificate(), cert.getCertificateType(), cert.getStore());

    }
}
