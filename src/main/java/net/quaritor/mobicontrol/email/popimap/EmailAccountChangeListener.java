/*
 * Handles the result broadcasts that follow adding or deleting a native email account. It reads
 * the result extras and finds the stored account-id mapping whose container, email address and
 * incoming host all match. On a successful add it writes the reported native id into that mapping
 * and clears the pending entry. On a failed add it puts the stored account settings back into the
 * pending registry, after restoring the user name and address from the mapping. Each handled
 * result then ends in one report call that carries an action code, whether or not a mapping was
 * found.
 */
package net.quaritor.mobicontrol.email.popimap;

import android.os.Bundle;

import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.email.EmailConfigErrorReporter;
import net.quaritor.mobicontrol.email.EmailReaderRegistry;
import net.quaritor.mobicontrol.email.EmailTypeBase;
import net.quaritor.mobicontrol.email.account.AccountIdMapping;
import net.quaritor.mobicontrol.email.account.AccountIdMappingBuilder;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.account.EmailConstants;
import net.quaritor.mobicontrol.email.exchange.configuration.BaseExchangeAccount;
import net.quaritor.mobicontrol.email.pending.EmailAccountType;
import net.quaritor.mobicontrol.email.pending.EmailPendingActionManager;
import net.quaritor.mobicontrol.email.popimap.configuration.PopImapAccount;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

@AutoRegister
public class EmailAccountChangeListener {
    private static final String TAG = "EmailAccountChangeListener";
    /**
     * Substituted when the extras carry no protocol; the protocol is only logged.
     */
    private static final String UNKNOWN_PROTOCOL = "UNKNOWN";
    /**
     * Extras key for the numeric container id; 0 or a missing value means no container.
     */
    public static final String CONTAINER_ID_KEY = "containerid";

    /**
     * Pending-action registry: an entry is removed after a successful add and re-added after a
     * failed one.
     */
    private final EmailPendingActionManager accountRegistry;
    /**
     * Read by findMapping and written by updateAccountIdInMapping.
     */
    private final AccountIdMappingStore accountMappingStore;
    private final EmailConfigErrorReporter resultNotifier;
    /**
     * Source of stored account settings, read per account type by findAccount.
     */
    private final EmailReaderRegistry restrictionStore;
    private final LogDispatcher logger;

    @Inject
    public EmailAccountChangeListener(AccountIdMappingStore accountStore,
                                      EmailConfigErrorReporter notifier,
                                      EmailPendingActionManager registry, EmailReaderRegistry repository, LogDispatcher logger) {
        this.accountMappingStore = accountStore;
        this.resultNotifier = notifier;
        this.accountRegistry = registry;
        this.restrictionStore = repository;
        this.logger = logger;
    }

    /**
     * Both actions reach the same handler, and the code branches on message.getAction() below.
     */
    @Subscribe(value = {
            @ActionFilter(value = "edm.intent.action.EMAIL_ACCOUNT_ADD_RESULT"),
            @ActionFilter(value = "edm.intent.action.EMAIL_ACCOUNT_DELETE_RESULT")
    })
    public void handleResult(Message2 message) throws MessageException {

        Bundle extras = message.getExtras();
        // A missing result defaults to 1, which is non-zero and so takes the failed-add branch.
        int errorCode = extras.getInt("result", 1);
        int accountContainer = extras.getInt(CONTAINER_ID_KEY, 0);
        // Container 0 or absent becomes ContainerId.empty(); for example 5 becomes
        // ContainerId.of("5"), so it can be compared with mapping containers.
        ContainerId container = accountContainer == 0 ? ContainerId.empty() : ContainerId.of(Integer.toString(accountContainer));
        String protocol = extras.getString("protocol");
        if (protocol == null) {
            protocol = UNKNOWN_PROTOCOL;
        }
        String emailAddress = extras.getString("email_id");
        String serverName = extras.getString("receive_host");
        // Defaults to -1 when absent; a successful add stores whatever arrives here as the native
        // id, so a missing id would be saved as "-1".
        long accountId = extras.getLong("account_id", -1);

        logger.debugf("[%s][onReceive] Received intent: errorCode=%d, incomingProtocol=%s, emailAddress=%s, incomingServerAddress=%s, accountId=%d",
                TAG, errorCode, protocol, emailAddress, serverName, accountId);

        // Find mapping
        AccountIdMapping foundMap = findMapping(emailAddress, serverName, container);

        // action codes passed to the reporter: 1 for add results, 3 for delete results, 2 otherwise
        int severity;
        if ("edm.intent.action.EMAIL_ACCOUNT_ADD_RESULT".equals(message.getAction())) {
            // With no mapping, nothing is updated, but the add result is still reported with code
            // 1.
            if (foundMap == null) {
                logger.warningf("[EmailAccountChangeListener][onAccountAddedOrRemoved] No mapping found for %s", message);
                severity = 1;
            } else {
                if (errorCode == 0) {
                    // Add OK
                    updateAccountIdInMapping(String.valueOf(accountId), foundMap);
                    accountRegistry.removeAccount(EmailAccountType.from(foundMap.getAccountType()), foundMap.getMobiControlId());
                    severity = 1;
                } else {
                    // Add Failed
                    EmailTypeBase account = findAccount(foundMap);
                    // With no stored settings, nothing is re-queued, but the failure is still
                    // reported.
                    if (account == null) {
                        logger.warningf("[%s][handleResult] No stored settings found for %s", TAG, foundMap);
                    } else {
                        // The cast follows the mapping type, matching findAccount, which reads
                        // Exchange settings for EXCHANGE and the POP_IMAP settings for every other
                        // type.
                        if (AccountType.EXCHANGE == foundMap.getAccountType()) {
                            ((BaseExchangeAccount) account).setUserName(foundMap.getUserName());
                            ((BaseExchangeAccount) account).setEmailAddress(foundMap.getEmailAddress());
                        } else {
                            ((PopImapAccount) account).setUserName(foundMap.getUserName());
                            ((PopImapAccount) account).setEmailAddress(foundMap.getEmailAddress());
                        }
                        accountRegistry.addAccount(EmailAccountType.from(foundMap.getAccountType()), account);
                    }
                    severity = 1;
                }

            }
        } else if ("edm.intent.action.EMAIL_ACCOUNT_DELETE_RESULT".equals(message.getAction())) {
            // Delete results are reported with code 3 regardless of error code or mapping.
            severity = 3;
        } else {
            // Any other action is reported with code 2.
            severity = 2;
        }
        resultNotifier.report(severity, errorCode, emailAddress);

    }

    /**
     * Returns the first stored settings entry whose key equals the mapping's MobiControl id,
     * ignoring case, or null when none matches.
     */
    private EmailTypeBase findAccount(AccountIdMapping accountIdMapping) {
        EmailTypeBase result = null;
        // POP and IMAP mappings are both looked up in the combined POP_IMAP settings.
        AccountType type = AccountType.EXCHANGE == accountIdMapping.getAccountType() ? AccountType.EXCHANGE : AccountType.POP_IMAP;
        Map<String, EmailTypeBase> restrictions = restrictionStore.readAllForType(type);

        for (Map.Entry<String, EmailTypeBase> entry : restrictions.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(accountIdMapping.getMobiControlId())) {
                result = entry.getValue();
                break;
            }
        }
        return result;
    }

    /**
     * Rebuilds the mapping with the new native id and copies every other field, including the row
     * id, then saves it; a null mapping is only logged.
     */
    private void updateAccountIdInMapping(String accountId, AccountIdMapping foundMap) {
        logger.debugf("[%s][updateAccountIdInMapping] update account mapping [%s] with new [NativeId = %s]", TAG, foundMap, accountId);
        if (foundMap != null) {
            AccountIdMapping accountMapig = new AccountIdMappingBuilder()
                    .setRowId(foundMap.getRowId())
                    .setMobiControlId(foundMap.getMobiControlId())
                    .setNativeId(accountId)
                    .setUserName(foundMap.getUserName())
                    .setAccountType(foundMap.getAccountType())
                    .setEmailAddress(foundMap.getEmailAddress())
                    .setContainerId(foundMap.getContainerId()).build();

            accountMappingStore.save(accountMapig);
        }
    }

    /**
     * Searches the Exchange, POP and IMAP mappings for the first one whose container is equal and
     * whose email and parsed host match ignoring case. A null or empty store result gives null,
     * and both string arguments must be non-null because equalsIgnoreCase is called on them.
     */
    private AccountIdMapping findMapping(String emailAddress, String exchangeServer, ContainerId container) {
        AccountIdMapping foundMap = null;
        Map<String, AccountIdMapping> mapping =
                accountMappingStore.mapByMobiControlId(AccountType.EXCHANGE, AccountType.POP, AccountType.IMAP);

        if (mapping != null && !mapping.isEmpty()) {
            for (AccountIdMapping mapEntry : mapping.values()) {
                if (container.equals(mapEntry.getContainerId())
                        && emailAddress.equalsIgnoreCase(mapEntry.getEmailAddress())
                        && exchangeServer.equalsIgnoreCase(parseAccountName(mapEntry))) {
                    logger.debugf("[%s] Found matching mapping record for email: [map = %s]", TAG, mapEntry);
                    foundMap = mapEntry;
                    break;
                }
            }
        }
        return foundMap;
    }

    /**
     * Takes the host from the pipe-separated native id when it has at least four tokens. For
     * example, "a|b|c|d" gives "c" for Exchange and "b" for POP or IMAP; with fewer tokens it
     * returns "", which matches no real host.
     */
    private String parseAccountName(AccountIdMapping accountIdMapping) {
        String accountName = "";
        String[] tokens = EmailConstants.PIPE_PATTERN.split(accountIdMapping.getNativeId());
        if (tokens.length > 3) {
            accountName = (accountIdMapping.getAccountType() == AccountType.EXCHANGE)
                    ? tokens[2] : tokens[1];
        }
        return accountName;
    }
}
