/*
 * Builds the POP3/IMAP accounts from stored settings. For each container the policy lookup
 * reports, it reads an account count, then reads each account's fields from keys in the email
 * config section. Those keys are qualified by the container id as sub key and by the account's
 * position as index. Every value falls back to an empty string or zero when absent, so a partly
 * stored account still yields an object. Accounts from all containers end up in one map keyed by
 * account id.
 */
package net.quaritor.mobicontrol.email.popimap.configuration;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.email.EmailAccountTypeBinding;
import net.quaritor.mobicontrol.email.EmailTypeBase;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.account.EmailConstants;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the POP3/IMAP accounts of the EmailConfig section: per container (the section's sub key),
 * "accountCount" accounts whose values carry the account's index, as the XEAS accounts do.
 */
public class PopImapConfigReader implements EmailAccountTypeBinding {
    private final PolicyLookup policyLookup;
    private final SettingsStorage settings;

    @Inject
    public PopImapConfigReader(@NotNull final PolicyLookup policyLookup, @NotNull final SettingsStorage settings) {
        this.policyLookup = policyLookup;
        this.settings = settings;
    }

    /**
     * @return the accounts by their id
     */
    @Override
    public Map<String, EmailTypeBase> getAccountMap() {
        // One map across all containers: an account whose id repeats an earlier one, in the same
        // or another container, replaces it, and accounts with no stored id all share the key ""
        // so only the last of them survives.
        final Map<String, EmailTypeBase> accounts = new HashMap<>();
        for (final ContainerId container : policyLookup.getContainers()) {
            // The count is read with index -1, apart from the per-account indexes 0 and up. A
            // missing count gives 0 and a negative one runs no iterations, so such a container
            // adds nothing. Example: a count of 2 reads the accounts at indexes 0 and 1.
            final int count = settings.getValue(key(container, "accountCount", -1)).getInteger().or(0);
            for (int i = 0; i < count; i++) {
                final PopImapAccount account = readAccount(container, i);
                accounts.put(account.getId(), account);
            }
        }
        return accounts;
    }

    @Override
    public void clearSettings() {
        // Removes the whole email config section for every container at once, not just the keys
        // this reader reads.
        settings.deleteSection(EmailConstants.EMAIL_CONFIG_TYPE);
    }

    private PopImapAccount readAccount(final ContainerId container, final int index) {
        final PopImapAccount account = new PopImapAccount();
        account.id = string(container, "id", index);
        account.containerId = container;
        account.setServiceType(AccountType.fromString(string(container, "type", index)));
        account.emailAddress = string(container, "emailAddress", index);
        account.userName = string(container, "user", index);
        account.password = string(container, "password", index);
        account.outgoingUserName = string(container, "outUser", index);
        account.outgoingPassword = string(container, "outPassword", index);
        account.incomingServerAddress = string(container, "incomingServer", index);
        account.incomingServerPort = number(container, "incomingPort", index);
        account.outgoingServerAddress = string(container, "outgoingServer", index);
        account.outgoingServerPort = number(container, "outgoingPort", index);
        account.incomingAuthType = number(container, "incomingAuth", index);
        account.outgoingAuthType = number(container, "outgoingAuth", index);
        // Numeric flags become booleans by comparing with zero: a stored 1 or any other non-zero
        // value means true, and a missing value means false.
        account.useSsl = number(container, "useSSL", index) != 0;
        account.incomingSslRequired = number(container, "incomingSSL", index);
        account.outgoingSslRequired = number(container, "outgoingSSL", index);
        account.incomingAcceptAllCertificates = number(container, "incomingAcceptAllCertificates", index) != 0;
        account.outgoingAcceptAllCertificates = number(container, "outgoingAcceptAllCertificates", index) != 0;
        account.signature = string(container, "signature", index);
        account.emailMode = number(container, "emailMode", index);
        account.syncInterval = number(container, "syncInterval", index);
        account.senderName = string(container, "senderName", index);
        account.accountName = string(container, "accountName", index);
        account.syncPeriod = number(container, "syncPeriod", index);
        return account;
    }

    private StorageKey key(final ContainerId container, final String name, final int index) {
        // Section, then name, then container id as sub key, then index; the account count and both
        // value readers below build their keys here.
        return StorageKey.create(EmailConstants.EMAIL_CONFIG_TYPE, name).withSubKey(container.getId()).withIndex(index);
    }

    private String string(final ContainerId container, final String name, final int index) {
        return settings.getValue(key(container, name, index)).getString().or("");
    }

    private int number(final ContainerId container, final String name, final int index) {
        return settings.getValue(key(container, name, index)).getInteger().or(0);
    }
}
