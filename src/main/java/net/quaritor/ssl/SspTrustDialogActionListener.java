/*
 * Handles the outcome of a certificate trust prompt for app catalog connections. An accepted
 * certificate is stored in the app catalog user-trusted store through RootCertificateManager, and
 * acceptance then broadcasts a feature report update. Rejection only logs.
 */
package net.quaritor.ssl;

import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class SspTrustDialogActionListener extends BaseTrustDialogActionListener {

    private final RootCertificateManager rootCertificateManager;
    private final MessageBus messageBus;

    public SspTrustDialogActionListener(
            RootCertificateManager rootCertificateManager,
            MessageBus messageBus,
            LogDispatcher logger) {
        super(logger);
        this.rootCertificateManager = rootCertificateManager;
        this.messageBus = messageBus;
    }

    @Override
    protected void notifyOnCertificateAccepted() {
        getLogger().debug("[SspTrustDialogActionListener][notifyOnCertificateAccepted] Accepted certificate, reloading profiles");
        // Broadcasting this message lets other components reload their profiles now that the host
        // is trusted.
        messageBus.sendMessage("net.quaritor.mobicontrol.FEATURE_REPORT_UPDATE");
    }

    @Override
    protected void notifyOnCertificateRejected() {
        getLogger().debug("[SspTrustDialogActionListener][notifyOnCertificateRejected] Rejected certificate");
    }

    @Override
    protected void storeCertificate(String cert) {
        // This also sets the shared user-trusted flag on success.
        rootCertificateManager.storeAppCatalogUserTrustedCert(cert);
    }

}
