package net.quaritor.ssl;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.ssl.certificate.CertificateStore;

/**
 * Application catalog user trusted checker implementation.
 */
public class AppCatalogUserTrustedChecker extends BaseUserTrustedChecker {

    /**
     * Constructor.
     *
     * @param keyStore                   key store
     * @param hostNameVerifier           default host name verifier
     * @param logger                     logger instance
     * @param keyStorePasswordProvider   password provider implementation
     */
    @Inject
    public AppCatalogUserTrustedChecker(@AppCatalogUserTrustedPKI final CertificateStore keyStore, final DefaultHostnameVerifier hostNameVerifier,
                                   final LogDispatcher logger, final KeyStorePasswordProvider keyStorePasswordProvider) {
        // All checking logic lives in the base class. This subclass only selects the store bound
        // under @AppCatalogUserTrustedPKI.
        super(keyStore, hostNameVerifier, logger, keyStorePasswordProvider);
    }
}
