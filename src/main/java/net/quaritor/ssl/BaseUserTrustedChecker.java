/*
 * Delegating trust checker that accepts a server chain only when its leaf certificate is present
 * in a user-trusted certificate store. The store is opened with the shared key store password on
 * each check. Key store errors are rethrown as CertificateException, so the caller sees every
 * failure as an untrusted chain. Subclasses such as the app catalog checker only choose which
 * store is injected.
 */
package net.quaritor.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.ssl.certificate.CertificateStore;

import org.jetbrains.annotations.NotNull;

public class BaseUserTrustedChecker extends DelegatingTrustChecker {

    private final CertificateStore userTrustedKeyStore;
    private final KeyStorePasswordProvider keyStorePasswordProvider;

    public BaseUserTrustedChecker(final CertificateStore userTrustedKeyStore, final DefaultHostnameVerifier hostNameVerifier,
                              final LogDispatcher logger, final KeyStorePasswordProvider keyStorePasswordProvider) {
        super(userTrustedKeyStore, hostNameVerifier, logger);
        this.userTrustedKeyStore = userTrustedKeyStore;
        this.keyStorePasswordProvider = keyStorePasswordProvider;
    }

    /**
     * Trusts the chain only if the user certificate store holds its first certificate
     * under some alias and the stored certificate has the same encoding.
     */
    @Override
    public void checkServerTrusted(@NotNull final X509Certificate[] chain, final String authType, final String hostname) throws CertificateException {
        // hasCerts comes from DelegatingTrustChecker; an empty store is rejected without opening
        // the key store. authType and hostname are not used by this checker.
        if (!hasCerts()) {
            throw new CertificateException("No certificate entries found in user certificate storage");
        } else {
            try {
                doCheckServerTrusted(chain);
            } catch (KeyStoreException e) {
                throw new CertificateException(e);
            }
        }
    }

    private void doCheckServerTrusted(final X509Certificate[] chain) throws KeyStoreException, CertificateException {
        // Only chain[0] is examined; BaseX509TrustManager rejects null and empty chains before any
        // checker runs. getCertificateAlias returns an alias only for an entry matching chain[0],
        // and the encodings are compared again before accepting.
        final KeyStore keyStore = userTrustedKeyStore.getKeyStore(keyStorePasswordProvider.getPassword());
        final String certificateAlias = keyStore.getCertificateAlias(chain[0]);
        if (certificateAlias != null) {
            if (Arrays.equals(keyStore.getCertificate(certificateAlias).getEncoded(), chain[0].getEncoded())) {
                return;
            }
            throw new CertificateException("The certificate with hash " + chain[0].getSubjectDN() + " is not trusted.");
        } else {
            throw new CertificateException("The certificate with hash " + chain[0].getSubjectDN() + " is not found in the user certificate storage");
        }
    }
}
