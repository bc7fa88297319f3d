/*
 * Binds BaseUserTrustedChecker to the certificate store qualified with
 * DeploymentServerUserTrustedPKI, passing the hostname verifier, logger and key store password
 * provider through unchanged.
 */
package net.quaritor.ssl;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.ssl.certificate.CertificateStore;
import net.quaritor.ssl.certificate.DeploymentServerUserTrustedPKI;

public class DeploymentServerUserTrustedChecker extends BaseUserTrustedChecker {

    @Inject
    public DeploymentServerUserTrustedChecker(@DeploymentServerUserTrustedPKI CertificateStore deploymentServerUserTrustedCertStorage, DefaultHostnameVerifier hostnameVerifier, LogDispatcher logger, KeyStorePasswordProvider keyStorePasswordProvider){
        super(deploymentServerUserTrustedCertStorage, hostnameVerifier, logger, keyStorePasswordProvider);
    }

}
