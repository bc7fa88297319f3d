/*
 * Backs certificate installation with a SecurityPolicy: installs go straight to it, and removal is
 * by alias with fixed prefixes. removeCredential does not remove anything. It reports whether an
 * installed certificate's sanitized subject ID equals the alias while the current time lies inside
 * that certificate's validity window. Subclasses can replace getInstalledCertificates to change
 * the list this check scans.
 */
package net.quaritor.mobicontrol.certificate2;

import android.app.enterprise.CertificateInfo;
import android.app.enterprise.SecurityPolicy;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

public abstract class SecurityPolicyCertificateStore implements CertificateInstaller {

    private static final String PRIVATE_KEY_PREFIX = "USRPKEY_";
    private final SecurityPolicy securityPolicy;
    private final LogDispatcher logger;

    /**
     * Constructs certificate manager.
     *
     * @param logger         Logger.
     * @param securityPolicy Used to delegate certificate manipulation.
     */
    protected SecurityPolicyCertificateStore(final LogDispatcher logger, final SecurityPolicy securityPolicy) {
        // Only the logger is checked; securityPolicy is stored as given.
        Preconditions.checkNotNull(logger, "logger parameter can't be null.");

        this.securityPolicy = securityPolicy;
        this.logger = logger;
    }

    public LogDispatcher getLogger() {
        return logger;
    }

    @Override
    public boolean installCredential(final String alias, final byte[] rawCertificate, final String certType, final String password) {
        return securityPolicy.installCertificate(certType, rawCertificate, alias, password);
    }

    @Override
    public boolean removeCredential(final String alias) {
        return isValidCertificateInstalled(alias);
    }

    protected boolean isValidCertificateInstalled(final String alias) {
        final List<CertificateInfo> installed = getInstalledCertificates();
        if (installed == null || installed.isEmpty()) {
            return false;
        }

        for (CertificateInfo certInfo : installed) {
            final String storedAlias = PkcsKeyBundle.sanitizeAlias(CertificateUtils.getSubjectId((X509Certificate) certInfo.getCertificate()));
            final Date expirationDate = ((X509Certificate) certInfo.getCertificate()).getNotAfter();
            final Date notBeforeDate = ((X509Certificate) certInfo.getCertificate()).getNotBefore();
            final Date today = new Date(System.currentTimeMillis());

            // Both date checks are strict, so a certificate whose notBefore or notAfter equals the
            // current millisecond does not count as valid.
            if (storedAlias.equals(alias) && today.after(notBeforeDate) && today.before(expirationDate)) {
                logger.warning("A valid CERT with the same alias is already installed!");
                return true;
            }
        }

        return false;
    }

    protected List<CertificateInfo> getInstalledCertificates() {
        return securityPolicy.getInstalledCertificates();
    }

    @Override
    public boolean setCredentialEnabled(final String alias, final boolean enabled) {
        // true removes the alias under the CA prefix. false removes both the user certificate and
        // the private key; the non-short-circuit & runs both removals and succeeds only if both
        // do.
        return enabled ?
                securityPolicy.removeCertificate(alias, CertificateUtils.CA_CERT_PREFIX) : securityPolicy.removeCertificate(alias, "USRCERT_") & securityPolicy.removeCertificate(alias,
                PRIVATE_KEY_PREFIX);
    }

}
