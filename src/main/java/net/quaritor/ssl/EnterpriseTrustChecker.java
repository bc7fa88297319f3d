/*
 * DelegatingTrustChecker over the certificate store qualified with EnterprisePKI; validation,
 * hostname checking and trust-manager setup all come unchanged from the base class.
 */
package net.quaritor.ssl;

import com.google.inject.Inject;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.ssl.certificate.CertificateStore;
import net.quaritor.ssl.certificate.EnterprisePKI;

public class EnterpriseTrustChecker extends DelegatingTrustChecker {
    @Inject
    public EnterpriseTrustChecker(@EnterprisePKI CertificateStore certificateStore, DefaultHostnameVerifier hostnameVerifier, LogDispatcher logger) throws NoSuchAlgorithmException, KeyStoreException {
        super(certificateStore, hostnameVerifier, logger);
    }
}
