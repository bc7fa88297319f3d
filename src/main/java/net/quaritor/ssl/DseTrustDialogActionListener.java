/*
 * Trust-dialog listener whose accept and reject hooks do nothing; its only effect is to record a
 * fingerprint it is given with RootCertificateManager.
 */
package net.quaritor.ssl;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class DseTrustDialogActionListener extends BaseTrustDialogActionListener {

    private final RootCertificateManager rootCertificateManager;

    @Inject
    public DseTrustDialogActionListener(@NotNull RootCertificateManager rootCertificateManager, @NotNull LogDispatcher logger) {
        super(logger);
        this.rootCertificateManager = rootCertificateManager;
    }

    @Override
    protected void notifyOnCertificateAccepted() {
        //ignore
    }

    @Override
    protected void notifyOnCertificateRejected() {
        //ignore
    }

    @Override
    protected void storeCertificate(final String fingerPrint) {
        getLogger().debugf("[DseTrustDialogActionListener][storeCertificate] %s", fingerPrint );
        rootCertificateManager.storeDsUserTrustedCert(fingerPrint);
        rootCertificateManager.storeAppCatalogUserTrustedCert(fingerPrint);
    }
}
