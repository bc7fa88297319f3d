package net.quaritor.mobicontrol.email;

import android.app.enterprise.EmailAccountPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.container.PolicyLookupException;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

import org.jetbrains.annotations.NotNull;

public class ImapPop3AccountBase {
    private final PolicyLookup policyLookup;
    @Inject
    public ImapPop3AccountBase(@NotNull PolicyLookup policyLookup) {
        this.policyLookup = policyLookup;
    }

    /**
     * Each call performs a fresh lookup. PolicyLookupException is wrapped in a FeatureException
     * tagged "ImapPop3".
     */
    protected EmailAccountPolicy getPolicy(ContainerId containerId) throws FeatureException {
        try {
            return policyLookup.lookup(containerId, EmailAccountPolicy.class);
        } catch (PolicyLookupException e) {
            throw new FeatureException("ImapPop3", "Failed to lookup email policy.", e);
        }
    }

    /**
     * Gets the account ID for the given account description, user name and email address.
     *
     * @param account
     * The account description.
     *
     * @param userName
     * The user name for the account.
     *
     * @param email
     * The email address.
     */
    public long getAccountId(ContainerId containerId, String account, String userName, String email) throws FeatureException {
        // Returns what the platform policy gives for the three values; nothing is cached here.
        return getPolicy(containerId).getAccountId(account, userName, email);
    }

    /**
     * This method adds a new mail account into the android email client.
     */
    public long addAccount(ContainerId containerId, String emailAddress, String incomingProtocol, String incomingServer,
            int incomingPort, String incomingLogin, String incomingPassword, String outgoingProtocol,
            String outgoingServer, int outgoingPort, String outgoingLogin, String outgoingPassword) throws FeatureException {
        // Eleven arguments are passed positionally. The incoming and outgoing groups share types,
        // so swapping them still compiles.
        return getPolicy(containerId).addNewAccount(emailAddress, incomingProtocol, incomingServer, incomingPort,
                incomingLogin, incomingPassword, outgoingProtocol, outgoingServer, outgoingPort, outgoingLogin,
                outgoingPassword);
    }

    /**
     * This method deletes an existing account from the android email client.
     *
     * @param accountId
     * Account ID of the account that should be deleted.
     *
     * @return true if the account is deleted successfully, false otherwise.
     */

    public boolean deleteAccount(ContainerId containerId, long accountId) throws FeatureException {
        // A false result from the platform is returned as is; only a lookup failure throws.
        return getPolicy(containerId).deleteAccount(accountId);
    }

    public ImapPop3AccountEditor editAccount(ContainerId containerId) throws FeatureException {
        // The editor keeps this policy, so all its setters act on the container chosen here.
        EmailAccountPolicy policy = getPolicy(containerId);
        return new ImapPop3AccountEditor(this, policy);
    }
}
