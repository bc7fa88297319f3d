/*
 * No-op CertificateProcessor: installs and removals always report failure and getCertificates
 * returns null, which CertificateListItem treats as no listed certificates while still adding the
 * client certificate.
 */
package net.quaritor.mobicontrol.certificate2;

import java.util.List;

/**
 * Null implementation for certificate processor
 */
public class NullCertificateProcessor implements CertificateProcessor {

    @Override
    public boolean installCertificate(String alias,
                                      byte[] certificate,
                                      String certType,
                                      String password,
                                      String iType) {
        return false;
    }

    @Override
    public boolean removeCertificate(String issuerCN, String serialNumber) {
        return false;
    }

    @Override
    public List<CertificateMetadata> getCertificates() {
        return null;
    }
}
