/*
 * Supplies a file-backed certificate store kept in the deployment-server BKS file inside the
 * environment's certificate folder.
 */
package net.quaritor.ssl.certificate;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.File;

import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Provide instance of user trusted certificate store.
 *
 */
public class DeploymentServerUserTrustedStoreProvider implements Provider<CertificateStore> {

    public static final String DEPLOYMENT_SERVER_BKS = "deploymentserverusertrust.bks";

    private final LogDispatcher logger;
    private final Environment2 androidEnvironment;

    @Inject
    public DeploymentServerUserTrustedStoreProvider(LogDispatcher logger, Environment2 androidEnvironment) {
        this.logger = logger;
        this.androidEnvironment = androidEnvironment;
    }

    @Override
    public CertificateStore get() {
        // Every call returns a new store object; each one reads the file lazily, so a change
        // written by one is not seen by another that has already loaded.
        return new FileCertificateStore(logger, new File(androidEnvironment.getCertificateFolder(), DEPLOYMENT_SERVER_BKS));
    }
}
