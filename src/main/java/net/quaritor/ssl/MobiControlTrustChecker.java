/*
 * DelegatingTrustChecker over the certificate store qualified with MobiControlPKI; it only adds a
 * debug log entry on construction, and every trust check comes from the base class.
 */
package net.quaritor.ssl;

import com.google.inject.Inject;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.ssl.certificate.CertificateStore;
import net.quaritor.ssl.certificate.MobiControlPKI;

public class MobiControlTrustChecker extends DelegatingTrustChecker {
    @Inject
    public MobiControlTrustChecker(@MobiControlPKI CertificateStore certificateStore, DefaultHostnameVerifier hostnameVerifier, LogDispatcher logger) throws NoSuchAlgorithmException, KeyStoreException {
        super(certificateStore, hostnameVerifier, logger);
        logger.debug("[MobiControlTrustChecker][constructor]");

    }

}
