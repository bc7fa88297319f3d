// Stand-in for Samsung's installed-certificate entry (android.app.enterprise.CertificateInfo), which no
// registry serves.
package android.app.enterprise;

import java.security.cert.Certificate;

public class CertificateInfo {

    private final Certificate certificate;

    CertificateInfo(final Certificate certificate) {
        this.certificate = certificate;
    }

    public Certificate getCertificate() {
        return certificate;
    }
}
