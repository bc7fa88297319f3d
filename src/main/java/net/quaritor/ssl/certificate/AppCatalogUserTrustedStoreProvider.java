/*
 * Supplies a file-backed certificate store whose data lives in the app-catalog BKS file inside the
 * environment's certificate folder.
 */
package net.quaritor.ssl.certificate;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.File;

import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Provide instance of user trusted cert store for the app catalog.
 *
 */
public class AppCatalogUserTrustedStoreProvider implements Provider<CertificateStore> {

    public static final String APP_CATALOG_BKS = "appcatalogusertrust.bks";

    private final LogDispatcher logger;
    private final Environment2 androidEnvironment;

    @Inject
    public AppCatalogUserTrustedStoreProvider(LogDispatcher logger, Environment2 androidEnvironment) {
        this.logger = logger;
        this.androidEnvironment = androidEnvironment;
    }

    @Override
    public CertificateStore get() {
        // A new FileCertificateStore is built on each call, so two calls give two objects with
        // separate in-memory key stores over the same file, each loaded on first use.
        return new FileCertificateStore(logger, new File(androidEnvironment.getCertificateFolder(), APP_CATALOG_BKS));
    }
}
