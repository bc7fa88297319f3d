/*
 * Reacts to the LG device broadcast that reports how an Exchange (EAS) account configuration
 * ended, and brings the locally stored account records in line with it. onReceive checks the
 * intent action and passes the extras to handleEmailEasConfigError. That method finds the stored
 * mapping whose native id carries the reported address, then takes one of two paths. On success
 * (error code 0) it removes the matched account through the ExchangeConfiguration and clears its
 * pending action. On failure handleConfigError may delete the mapping, report the error to DS over
 * the message bus, and clear or re-queue the pending action for an add.
 */
package net.quaritor.mobicontrol.email.exchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.email.EmailReaderRegistry;
import net.quaritor.mobicontrol.email.EmailTypeBase;
import net.quaritor.mobicontrol.email.account.AccountHelper;
import net.quaritor.mobicontrol.email.account.AccountIdMapping;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.account.EmailConstants;
import net.quaritor.mobicontrol.email.account.EmailErrorMessages;
import net.quaritor.mobicontrol.email.account.ErrorCode;
import net.quaritor.mobicontrol.email.pending.EmailAccountType;
import net.quaritor.mobicontrol.email.pending.EmailPendingActionManager;
import net.quaritor.mobicontrol.email.exchange.configuration.BaseExchangeAccount;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeConfiguration;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageBusException;

/**
 * Receives intents from Lg device after Exchange configuration errors and updates the mapping table
 * depending on the type of the error.
 */
class LgExchangeConfigReceiver extends BroadcastReceiver {
    /**
     * Stored account configurations, read by account type and matched by MobiControl id key in
     * getAccount.
     */
    private final EmailReaderRegistry configurationStorage;
    /**
     * Records linking MobiControl ids to native ids; searched by reported address, and an entry is
     * deleted when an add or modify failed for an account the device does not have.
     */
    private final AccountIdMappingStore mappingStorage;
    /**
     * Queue of pending Exchange actions: entries are removed on success or on an "account exists"
     * add error, and re-added on other add errors.
     */
    private final EmailPendingActionManager notificationManager;
    private final ExchangeConfiguration reader;
    private final MessageBus messageBus;
    private final LogDispatcher logger;

    protected LgExchangeConfigReceiver(final EmailPendingActionManager notificationManager, final EmailReaderRegistry configurationStorage, final AccountIdMappingStore mappingStorage,
                                       final ExchangeConfiguration reader, final MessageBus messageBus, final LogDispatcher logDispatcher) {
        this.notificationManager = notificationManager;
        this.configurationStorage = configurationStorage;
        this.mappingStorage = mappingStorage;
        this.messageBus = messageBus;
        this.logger = logDispatcher;
        this.reader = reader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // An intent with no action only gets a debug line; any action other than the LG EAS config
        // error is ignored without logging.
        if (action == null) {
            logger.debugf("[%s][onReceive] No action received.", getClass().getSimpleName());

        } else if (action.equals("com.lge.mdm.intent.action.EMAIL_EAS_CONFIG_ERROR")) {
            handleEmailEasConfigError(context, intent.getExtras());
        }
    }

    private void handleEmailEasConfigError(Context context, Bundle extras) {
        // Missing extras fall back to -1 for error code and mode, and to 0 for account type, so a
        // report without a type is handled only if 0 equals the Exchange code.
        int errorCode = extras.getInt("ERROR_CODE", -1);

        int configMode = extras.getInt("CONFIG_MODE", -1);
        int accType = extras.getInt("ACCOUNT_TYPE", 0);
        String configAccount = extras.getString("CONFIG_ACCOUNT");
        // Reports for other account types are dropped without any log.
        if (accType == AccountType.EXCHANGE.getCode()) {
            logger.errorf("[LgExchangeConfigReceiver] Exchange config status, configAccount=%s {type=EAS}, configMode=%s, errorCode=%s", configAccount, AccountHelper.getConfigActionName(configMode), AccountHelper
                    .describeErrorCode(errorCode));

            // Looked up once because both the success and the error path use it; it is null when
            // the address is empty or no mapping matches.
            AccountIdMapping emailAccountIdMapping = getEmailAccountIdMappingFromAddress(configAccount);
            // 0 means the configuration succeeded
            if (errorCode == 0) {
                if (emailAccountIdMapping != null) {
                    EmailTypeBase emailAccount = getAccount(emailAccountIdMapping);
                    updateAccount(emailAccount);
                    notificationManager.removeAccount(EmailAccountType.EXCHANGE, emailAccountIdMapping.getMobiControlId());
                }
            } else {
                handleConfigError(context, configMode, configAccount, errorCode, emailAccountIdMapping);
            }
        }
    }

    private EmailTypeBase getAccount(AccountIdMapping emailAccountIdMapping) {
        // Keys are compared to the mapping's MobiControl id ignoring case; the first match is
        // returned, or null when none matches.
        Map<String, EmailTypeBase> types = configurationStorage.readAllForType(emailAccountIdMapping.getAccountType());
        EmailTypeBase emailAccount = null;
        for (Map.Entry<String, EmailTypeBase> entry : types.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(emailAccountIdMapping.getMobiControlId())) {
                emailAccount = entry.getValue();
                break;
            }
        }
        return emailAccount;
    }

    private void updateAccount(EmailTypeBase emailAccount) {
        // Absent or non-Exchange accounts are skipped.
        if (emailAccount == null || !(emailAccount instanceof BaseExchangeAccount)) {
            return;
        }
        BaseExchangeAccount exchangeAccount = (BaseExchangeAccount) emailAccount;
        try {
            reader.removeAccount(exchangeAccount);
        } catch (ExchangeException e) {
            logger.errorf("exception during update account", exchangeAccount.getDisplayName());
            logger.errorWithCause("exception during update account", e);
        }
    }

    private void handleConfigError(Context context, int configMode, String configAccount, int errorCode, AccountIdMapping emailAccountIdMapping) {
        // Per the case comments, modes 1 and 2 are add and modify and 3 is delete; any other mode
        // does nothing here and also fails the add-only check below.
        switch (configMode) {
            // add or modify
            case 1:
            case 2:
                // When the device holds no account at that address, the mapping points at nothing
                // and is deleted; the mapping passed may be null if no record matched.
                if (!AccountHelper.hasExchangeAccount(context, configAccount)) {
                    logger.debugf("[LgExchangeConfigReceiver] Account {%s} has never been added", configAccount);
                    mappingStorage.delete(emailAccountIdMapping);
                }
                logger.warning("[LgExchangeConfigReceiver] Failed to configure Exchange account {email=***}");
                // The DS report goes out only when AccountHelper.canUseAccount accepts this mode,
                // address and error code.
                if (AccountHelper.canUseAccount(context, configMode, configAccount, errorCode)) {
                    sendConfigErrorToDS(context, messageBus, configMode, errorCode);
                }
                break;
            // delete
            case 3:
                logger.warning("[LgExchangeConfigReceiver] Failed to delete Exchange account");
                break;
            default:
        }
        // Runs after the switch, only for an add with a known mapping. An "account exists" error
        // clears the pending action. Any other error copies the user name and email from the
        // mapping onto the stored account and queues it again as pending.
        if (configMode == 1 && emailAccountIdMapping != null) {
            if (errorCode == ErrorCode.MDM_EC_ACCOUNT_EXIST_ERROR.getErrorCode()) {
                notificationManager.removeAccount(EmailAccountType.EXCHANGE, emailAccountIdMapping.getMobiControlId());
            } else {
                EmailTypeBase emailAccount = getAccount(emailAccountIdMapping);
                if (emailAccount != null) {
                    ((BaseExchangeAccount) emailAccount).setUserName(emailAccountIdMapping.getUserName());
                    ((BaseExchangeAccount) emailAccount).setEmailAddress(emailAccountIdMapping.getEmailAddress());
                    notificationManager.addAccount(EmailAccountType.EXCHANGE, emailAccount);
                }
            }
        }
    }

    private AccountIdMapping getEmailAccountIdMappingFromAddress(String configAccount) {
        if (!TextUtils.isEmpty(configAccount)) {
            // Both Exchange and NitroDesk mappings are scanned in the map's value order, and the
            // first native id that matches wins.
            Map<String, AccountIdMapping> emailAccountIdMappings = mappingStorage.mapByMobiControlId(AccountType.EXCHANGE, AccountType.NITRODESK);
            if (emailAccountIdMappings != null && !emailAccountIdMappings.isEmpty()) {
                for (AccountIdMapping emailAccountIdMapping : emailAccountIdMappings.values()) {
                    String accountId = emailAccountIdMapping.getNativeId();
                    String[] fields = EmailConstants.PIPE_PATTERN.split(accountId);
                    if (fields.length > 3 && configAccount.equalsIgnoreCase(fields[3])) {
                        logger.debug("[LgExchangeConfigReceiver] Found matching mapping record for email: ***");
                        return emailAccountIdMapping;
                    }
                }
            }
        }
        return null;
    }

    private void sendConfigErrorToDS(Context context, MessageBus messageBus, int configMode, int errorCode) {
        try {
            // Starts from the generic error text. Modes 1 and 2, the only ones that reach here,
            // replace it with the EAS config string built from the mode label and the described
            // error code.
            String description = context.getString(EmailErrorMessages.getDefaultErrorResource());
            if (configMode == 1) {
                description = context.getString(StringResourceIds.error_eas_config, "MDM_ADD_CONFIG", AccountHelper.describeErrorCode(errorCode));
            } else if (configMode == 2) {
                description = context.getString(StringResourceIds.error_eas_config, "MDM_MODIFY_CONFIG", AccountHelper.describeErrorCode(errorCode));
            }
            // Sent as a DEVICE_ERROR security event with ERROR severity; a bus failure is logged
            // and not rethrown, so the receiver carries on.
            messageBus.sendMessage(DsMessage.createWithSeverity(description, SecurityEventType.DEVICE_ERROR, MessageSeverity.ERROR));
        } catch (MessageBusException e) {
            logger.errorWithCause("Failed sending config error report to DS, err=%s", e);
        }
    }
}
