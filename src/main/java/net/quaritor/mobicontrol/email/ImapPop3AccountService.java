/*
 * Extends the POP/IMAP account base with one call that creates an account together with its SSL,
 * certificate, notification, signature and default-account settings. It uses the fuller
 * addNewAccount overload of the container's EmailAccountPolicy. A failed policy lookup comes from
 * the base class as a FeatureException.
 */
package net.quaritor.mobicontrol.email;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

import org.jetbrains.annotations.NotNull;

public class ImapPop3AccountService extends ImapPop3AccountBase {
    @Inject
    public ImapPop3AccountService(@NotNull PolicyLookup policyLookup) {
        super(policyLookup);
    }

    /**
     * This method adds a new mail account into the android email client together with additional
     * server, notification and signature settings.
     */
    public long addFullAccount(ContainerId containerId, String emailAddress, String incomingProtocol,
            String incomingServer, int incomingPort, String incomingLogin, String incomingPassword,
            String outgoingProtocol, String outgoingServer, int outgoingPort, String outgoingLogin,
            String outgoingPassword, boolean incomingSsl, boolean incomingAcceptAllCertificates,
            boolean outgoingSsl, boolean outgoingAcceptAllCertificates, boolean alwaysVibrate,
            boolean silentVibrate, String signature, boolean defaultAccount) throws FeatureException {
        // All settings go into one call and the policy's account ID is returned unchanged. No
        // separate editor calls are needed after creation.
        return getPolicy(containerId).addNewAccount(emailAddress, incomingProtocol, incomingServer, incomingPort,
                incomingLogin, incomingPassword, outgoingProtocol, outgoingServer, outgoingPort, outgoingLogin,
                outgoingPassword, incomingSsl, incomingAcceptAllCertificates, outgoingSsl,
                outgoingAcceptAllCertificates, alwaysVibrate, silentVibrate, signature, defaultAccount);
    }
}
