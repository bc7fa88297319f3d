/*
 * Supplies a file-backed certificate store for client certificates, kept in the client BKS file
 * inside the environment's certificate folder.
 */
package net.quaritor.ssl.certificate;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.File;

import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Provide an instance of KeyStore implementation of {@link net.quaritor.ssl.certificate.CertificateStore}
 */
public class ClientCertificateStoreProvider implements Provider<CertificateStore> {

    public static final String CLIENT_CERTIFICATE_BKS = "client_cert.bks";

    private final LogDispatcher logger;
    private final Environment2 androidEnvironment;

    @Inject
    public ClientCertificateStoreProvider(LogDispatcher logger, Environment2 androidEnvironment) {
        this.logger = logger;
        this.androidEnvironment = androidEnvironment;
    }

    @Override
    public CertificateStore get() {
        // Each call constructs a fresh FileCertificateStore, so callers that want one shared
        // in-memory key store must keep and reuse the returned object.
        return new FileCertificateStore(logger, new File(androidEnvironment.getCertificateFolder(), CLIENT_CERTIFICATE_BKS));
    }
}
