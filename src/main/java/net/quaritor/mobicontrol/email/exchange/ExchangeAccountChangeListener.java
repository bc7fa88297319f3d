/*
 * Handles the results of Exchange account add and delete requests, which arrive as messages, and
 * keeps the stored account-id mappings in step with the platform. After a successful add it finds
 * the mapping whose stored native id matches the reported email, server and container. It replaces
 * that mapping's native id with the platform account id and clears the pending Exchange action for
 * it. After a successful delete it removes the mapping. Every message, matched or not, ends in a
 * report to the error reporter with a result code and the raw error code.
 */
package net.quaritor.mobicontrol.email.exchange;

import android.os.Bundle;

import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.email.EmailConfigErrorReporter;
import net.quaritor.mobicontrol.email.account.AccountIdMapping;
import net.quaritor.mobicontrol.email.account.AccountIdMappingBuilder;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.account.EmailConstants;
import net.quaritor.mobicontrol.email.pending.EmailAccountType;
import net.quaritor.mobicontrol.email.pending.EmailPendingActionManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

/**
 * The receiver for the Exchange account add and delete result intents.
 */
@Subscribe(value = {
        @ActionFilter(value = "edm.intent.action.EXCHANGE_ACCOUNT_ADD_RESULT"),
        @ActionFilter(value = "edm.intent.action.EXCHANGE_ACCOUNT_DELETE_RESULT")
})
public class ExchangeAccountChangeListener implements MessageReceiver {
    private final static String LISTENER_NAME = "ExchangeAccountChangeListener";
    private final AccountIdMappingStore mappingStorage;
    private final EmailPendingActionManager notificationManager;
    private static final String CONTAINER_ID_KEY = "containerid";
    private final LogDispatcher logger;
    private final EmailConfigErrorReporter resultNotifier;

    @Inject
    public ExchangeAccountChangeListener(AccountIdMappingStore accountIdMappingStore, EmailConfigErrorReporter emailConfigErrorReporter
            , EmailPendingActionManager pendingActionManager, LogDispatcher logDispatcher) {
        this.mappingStorage = accountIdMappingStore;
        this.notificationManager = pendingActionManager;
        this.logger = logDispatcher;
        this.resultNotifier = emailConfigErrorReporter;

    }

    @Override
    public void receive(Message2 msg) throws MessageException {
        Bundle extras = msg.getExtras();
        // A missing result extra defaults to 1, so only an explicit 0 counts as success in the
        // branches below.
        int errorCode = extras.getInt("result", 1);
        // A container extra of 0, which is also the default when the extra is absent, maps to
        // ContainerId.empty(); any other value becomes a ContainerId of its decimal text.
        int containerId = extras.getInt(CONTAINER_ID_KEY, 0);
        ContainerId destinationContainerId = containerId == 0 ?
                ContainerId.empty() : ContainerId.of((Integer.toString(containerId)));
        // A missing account_id gives -1, which updateAccountIdInMapping would then store as the
        // text -1.
        long nativeAccountId = extras.getLong("account_id", -1L);
        String emailAddress = extras.getString("email_id");
        String serverAddress = extras.getString("server_host");

        logger.debugf("[%s][onReceive] Received intent: errorCode=%d, accountId=%d, emailAddress=%s, serverAddress=%s, containerId=%d", LISTENER_NAME, errorCode, nativeAccountId, emailAddress,
                serverAddress, containerId);
        int result;
        // result is 1 for an add, 3 for a delete and 2 for any other action; it is reported
        // whether or not a mapping matched.
        if ("edm.intent.action.EXCHANGE_ACCOUNT_ADD_RESULT".equals(msg.getAction())) {
            // Intent from Exchange API that the account has been configured
            result = 1;
            if (errorCode == 0) {
                AccountIdMapping emailMapping = findMatchingMapping(emailAddress, serverAddress, destinationContainerId);
                if (emailMapping != null) {
                    // Overwrites the field-separated native id that findMatchingMapping relied on
                    // with the plain platform id. A later lookup then splits it into a single
                    // field, fewer than four, so this record is no longer matched.
                    updateAccountIdInMapping(String.valueOf(nativeAccountId), emailMapping);
                    notificationManager.removeAccount(EmailAccountType.EXCHANGE, emailMapping.getMobiControlId());
                }
            }
        } else if ("edm.intent.action.EXCHANGE_ACCOUNT_DELETE_RESULT".equals(msg.getAction())) {
            // Received intent from Exchange API that the account has been deleted
            result = 3;
            if (errorCode == 0) {
                AccountIdMapping emailMapping = findMatchingMapping(emailAddress, serverAddress, destinationContainerId);
                if (emailMapping != null) {
                    mappingStorage.delete(emailMapping);
                }
            }
        } else {
            // Unknown action
            result = 2;
        }
        resultNotifier.report(result, errorCode, emailAddress);
    }

    // Rebuilds the mapping by copying every field, including the row id of the existing record,
    // except the native id, which takes the new value. It then saves the result through the
    // mapping store.
    private void updateAccountIdInMapping(final String nativeAccountId, final AccountIdMapping accountIdMapping) {
        logger.debugf("[%s][updateAccountIdInMapping] update account mapping [%s] with new [NativeId = %s]", LISTENER_NAME, accountIdMapping, nativeAccountId);

        if (accountIdMapping != null) {
            AccountIdMappingBuilder accountIdMappingBuilder = new AccountIdMappingBuilder().setRowId(accountIdMapping.getRowId())
                    .setMobiControlId(accountIdMapping.getMobiControlId())
                    .setNativeId(nativeAccountId)
                    .setUserName(accountIdMapping.getUserName())
                    .setAccountType(accountIdMapping.getAccountType())
                    .setEmailAddress(accountIdMapping.getEmailAddress())
                    .setContainerId(accountIdMapping.getContainerId());

            AccountIdMapping updatedAccountIdMapping = accountIdMappingBuilder.build();
            mappingStorage.save(updatedAccountIdMapping);
        }
    }

    // Scans the Exchange mappings for one whose container equals the given one and whose native
    // id, split with PIPE_PATTERN, has the server at index 2 and the email at index 3, both
    // compared ignoring case. For example, the fields [f0, f1, mail.host, user@x] match server
    // mail.host and email USER@X. The first match wins, and null is returned when no mapping
    // matches or the map is null or empty.
    private AccountIdMapping findMatchingMapping(String emailAddress, String serverAddress, ContainerId containerId) {
        Map<String, AccountIdMapping> emailAccountIdMappings = mappingStorage.mapByMobiControlId(AccountType.EXCHANGE);
        if (emailAccountIdMappings != null && !emailAccountIdMappings.isEmpty()) {
            for (AccountIdMapping emailAccountIdMapping : emailAccountIdMappings.values()) {
                String accountId = emailAccountIdMapping.getNativeId();
                String[] fields = EmailConstants.PIPE_PATTERN.split(accountId);
                // Checks for more than three fields before indexing, so shorter ids are skipped
                // instead of throwing ArrayIndexOutOfBoundsException.
                if (containerId.equals(emailAccountIdMapping.getContainerId()) && fields.length > 3 && emailAddress.equalsIgnoreCase(fields[3]) && serverAddress.equalsIgnoreCase(fields[2])) {
                    logger.debugf("[%s] Found matching mapping record for email: [map = %s]", LISTENER_NAME, emailAccountIdMapping);
                    return emailAccountIdMapping;
                }
            }
        }
        return null;
    }
}
