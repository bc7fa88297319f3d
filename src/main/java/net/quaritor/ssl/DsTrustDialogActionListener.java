/*
 * Reacts to trust-dialog outcomes for the deployment server connection through three hooks whose
 * timing BaseTrustDialogActionListener decides. notifyOnCertificateAccepted asks a disconnected
 * agent to connect silently over the message bus. notifyOnCertificateRejected un-enrolls an
 * enrolled agent. storeCertificate records a fingerprint as a deployment-server user-trusted
 * certificate.
 */
package net.quaritor.ssl;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.service.ServiceCommand;

public class DsTrustDialogActionListener extends BaseTrustDialogActionListener {

    private final MessageBus messageBus;
    private final AgentManager agentManager;
    private final RootCertificateManager rootCertificateManager;

    @Inject
    public DsTrustDialogActionListener(RootCertificateManager rootCertificateManager, MessageBus messageBus, AgentManager agentManager, LogDispatcher logger) {
        super(logger);
        this.messageBus = messageBus;
        this.agentManager = agentManager;
        this.rootCertificateManager = rootCertificateManager;
    }

    @Override
    protected void notifyOnCertificateAccepted() {
        if (!agentManager.isConnected()) {
            messageBus.sendMessage(ServiceCommand.CONNECT_SILENT.asMessage());
        }
    }

    @Override
    protected void notifyOnCertificateRejected() {
        // Nothing is sent for an agent that is not enrolled; the unenroll message is sent before
        // the settings-required one, so the bus receives them in that order.
        if( agentManager.isEnrolled() ) {
            getLogger().warningf("[%s][notifyOnCertificateRejected] - un-enrolling agent now ..",getClass().getSimpleName());
            messageBus.sendMessage(ServiceCommand.UNENROLL_AGENT.asMessage());
            messageBus.sendMessage(ServiceCommand.SETTINGS_REQUIRED.asMessage());
        }
    }

    @Override
    protected void storeCertificate(final String fingerPrint) {
        getLogger().debugf("[DsTrustDialogActionListener][storeCertificate] %s", fingerPrint );
        rootCertificateManager.storeDsUserTrustedCert(fingerPrint);
    }
}
