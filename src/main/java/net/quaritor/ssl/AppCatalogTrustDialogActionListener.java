/*
 * Handles the user's answer in the app catalog trust dialog. An accepted certificate, already
 * hex-encoded by the base class, is saved as a user-trusted app catalog certificate, and then a
 * catalog download is requested over the message bus; rejection does nothing.
 */
package net.quaritor.ssl;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

public class AppCatalogTrustDialogActionListener extends BaseTrustDialogActionListener {
    private final RootCertificateManager rootCertificateManager;

    private final MessageBus messageBus;

    /**
     * Constructor.
     *
     * @param rootCertificateManager root certificate manager implementation
     * @param messageBus             message bus implementation
     * @param logger                 logger instance
     */
    public AppCatalogTrustDialogActionListener(final RootCertificateManager rootCertificateManager, final MessageBus messageBus, final LogDispatcher logger) {
        super(logger);
        this.rootCertificateManager = rootCertificateManager;
        this.messageBus = messageBus;
    }

    @Override
    protected void storeCertificate(String certificate) {
        rootCertificateManager.storeAppCatalogUserTrustedCert(certificate);
    }

    @Override
    protected void notifyOnCertificateAccepted() {
        // Runs only after storeCertificate, because onClickYes in the base class calls them in
        // that order.
        messageBus.sendMessage("net.quaritor.mobicontrol.appcatalog.APP_CATALOG_DOWNLOAD");
    }


    @Override
    protected void notifyOnCertificateRejected() {
    }
}
