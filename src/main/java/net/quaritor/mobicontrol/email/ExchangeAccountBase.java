package net.quaritor.mobicontrol.email;

import android.app.enterprise.Account;
import android.app.enterprise.ExchangeAccountPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.container.PolicyLookupException;
import net.quaritor.mobicontrol.email.exchange.ExchangeException;

import org.jetbrains.annotations.NotNull;

/**
 * Every method looks up the container's ExchangeAccountPolicy again. A lookup failure is rethrown
 * as ExchangeException.
 */
public class ExchangeAccountBase {
    private final PolicyLookup policyLookup;

    @Inject
    public ExchangeAccountBase(@NotNull PolicyLookup policyLookup) {
        this.policyLookup = policyLookup;
    }

    protected ExchangeAccountPolicy getPolicy(ContainerId containerId) throws ExchangeException {
        try {
            return policyLookup.lookup(containerId, ExchangeAccountPolicy.class);
        } catch (PolicyLookupException e) {
            throw new ExchangeException("Exchange - Failed to lookup email policy.", e);
        }
    }

    /**
     * Gets the activesync account details as an object.
     *
     * @param accountId
     * The account ID.
     *
     * @throws ExchangeException
     * If the policy could not be looked up
     *
     * @see Account This MDM account object, which will be the type returned
     */
    public Account getAccount(ContainerId containerId, long accountId) throws ExchangeException {
        // Returns whatever the platform gives for the id; no check is made here.
        return getPolicy(containerId).getAccountDetails(accountId);
    }

    /**
     * Sets the base parameters for a given account.
     *
     * @param accountName
     * The email account
     *
     * @param userName
     * The username required to use the account
     *
     * @param emailAddress
     * The email address to associate with the account
     *
     * @param server
     * The server for the account
     */
    public long setBaseParameters(ContainerId containerId, String accountName, String userName, String emailAddress, String server, long accountId) throws ExchangeException {
        // The id of the account to update is passed last. The long result comes straight from the
        // platform.
        return getPolicy(containerId).setAccountBaseParameters(accountName, userName, emailAddress, server, accountId);
    }

    /**
     * Gets the account ID for the given account name, user name and email address.
     *
     * @param accountName
     * The account name.
     *
     * @param userName
     * The user name used to access the account.
     *
     * @param emailAddress
     * The email address that will be assigned to the account.
     *
     * @throws ExchangeException
     * If the policy could not be looked up
     */
    public long getAccountId(ContainerId containerId, String accountName, String userName, String emailAddress) throws ExchangeException {
        return getPolicy(containerId).getAccountId(accountName, userName, emailAddress);
    }

    /**
     * Adds an Exchange ActiveSync account configuration.
     *
     * @return ID of the newly created account.
     *
     * @throws ExchangeException
     * If the policy could not be looked up
     */
    public long addAccount(ContainerId containerId, String accountName, String userName, String emailAddress, String exchangeServerAddress, int port, int connTimeoutInSecs, boolean sslEnabled,
                           String senderAddress, String password, String signature, boolean acceptAllCerts, boolean alwaysVibrateUponNotify, String domain, boolean silentMode, boolean emailSync,
                           boolean calendarSync, String accountType, String mailbox) throws ExchangeException {
        // Eighteen arguments are passed positionally. Adjacent strings and booleans share types,
        // so a misordered call still compiles.
        return getPolicy(containerId).addNewAccount(accountName, userName, emailAddress, exchangeServerAddress, port, connTimeoutInSecs,
                sslEnabled, senderAddress, password, signature, acceptAllCerts, alwaysVibrateUponNotify, domain, silentMode,
                emailSync, calendarSync, accountType, mailbox);
    }

    /**
     * Deletes the specified exchange configuration.
     *
     * @param accountId
     * The account ID.
     *
     * @throws ExchangeException
     * If the policy could not be looked up
     */
    public boolean deleteAccount(ContainerId containerId, long accountId) throws ExchangeException {
        // A false result from the platform is returned as is; only a lookup failure throws.
        return getPolicy(containerId).deleteAccount(accountId);
    }

    /**
     * Notify the underlying system that any saved config data should be
     * re-read.
     *
     * @throws ExchangeException
     * If the policy could not be looked up
     */

    public void notifyAccountsChanged(ContainerId containerId) throws ExchangeException {
        // This does a separate lookup. Editors send the same broadcast through the policy they
        // already hold.
        getPolicy(containerId).sendAccountsChangedBroadcast();
    }

    public ExchangeAccountEditor editAccount(ContainerId containerId) throws ExchangeException {
        // The editor keeps this policy, so its setters act on this container without further
        // lookups.
        ExchangeAccountPolicy policy = getPolicy(containerId);
        return new ExchangeAccountEditor(this, policy);
    }
}
