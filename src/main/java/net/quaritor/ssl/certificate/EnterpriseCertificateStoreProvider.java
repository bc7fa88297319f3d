/*
 * Supplies a file-backed certificate store kept in the enterprise BKS file inside the
 * environment's certificate folder.
 */
package net.quaritor.ssl.certificate;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.File;

import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Simple provider of enterprise certificate store.
 *
 */
public class EnterpriseCertificateStoreProvider implements Provider<CertificateStore> {

    public static final String ENTERPRISE_BKS = "enterprise.bks";

    private final LogDispatcher logger;
    private final Environment2 androidEnvironment;

    @Inject
    public EnterpriseCertificateStoreProvider(LogDispatcher logger, Environment2 androidEnvironment) {
        this.logger = logger;
        this.androidEnvironment = androidEnvironment;
    }

    @Override
    public CertificateStore get() {
        // A fresh FileCertificateStore comes from each call, so separate callers hold separate
        // in-memory copies of the same file.
        return new FileCertificateStore(logger, new File(androidEnvironment.getCertificateFolder(), ENTERPRISE_BKS));
    }
}
