/*
 * Reconciles the device's POP and IMAP email accounts with a map of active settings keyed by
 * MobiControl id. apply works on a copy of that map and runs four steps in order. It deletes
 * mapped accounts that are no longer active, then records mappings for native accounts that exist
 * but are unmapped. Next it updates every mapped account and drops it from the copy, and finally
 * it creates, or queues as pending, whatever remains. The native work is left to the abstract
 * hooks, while this class keeps the id mapping store, the feature status report, the
 * pending-action manager and the bus notifications in step. Each step changes the shared copy, so
 * the steps must run in this order.
 */
package net.quaritor.mobicontrol.email.popimap.processor;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Optional;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.certificate.CertReader;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.email.EmailProcessor;
import net.quaritor.mobicontrol.email.EmailTypeBase;
import net.quaritor.mobicontrol.email.account.AccountIdMapping;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.account.EmailErrorMessages;
import net.quaritor.mobicontrol.email.pending.EmailAccountType;
import net.quaritor.mobicontrol.email.pending.EmailPendingActionManager;
import net.quaritor.mobicontrol.email.popimap.EmailAccountMessageHandler;
import net.quaritor.mobicontrol.email.popimap.configuration.PopImapAccount;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * Implements a common functionality for PopImap processors.
 */
public abstract class BasePopImapProcessor implements EmailProcessor {

    /**
     * Receives POP_IMAP account syncs, additions of incomplete accounts and removals of deleted
     * ones.
     */
    private final EmailPendingActionManager eventPublisher;
    /**
     * Maps MobiControl ids to native ids, email addresses and containers; queries here are
     * filtered by supportedAccountTypes.
     */
    private final AccountIdMappingStore accountRepository;
    /**
     * Protected so that subclasses can report status as well.
     */
    protected final FeatureReportService statusReporter;
    private final MessageBus messenger;
    private final Context context;
    private final LogDispatcher logger;

    /**
     * Constructor.
     *
     * @param eventPublisher           account event publisher.
     * @param accountRepository        account mapping store.
     * @param statusReporter           feature report service.
     * @param messenger                message bus.
     * @param context                  context of OS resources.
     * @param logger                   logger.
     */
    public BasePopImapProcessor(@NotNull final EmailPendingActionManager eventPublisher,
                                @NotNull final AccountIdMappingStore accountRepository,
                                @NotNull final FeatureReportService statusReporter,
                                @NotNull final MessageBus messenger,
                                @NotNull final Context context,
                                @NotNull final LogDispatcher logger) {

        super();

        this.eventPublisher = eventPublisher;
        this.accountRepository = accountRepository;
        this.statusReporter = statusReporter;
        this.messenger = messenger;
        this.context = context;
        this.logger = logger;
    }

    /**
     * Returns a new two-element array, POP then IMAP, on each call.
     */
    public static AccountType[] supportedAccountTypes() {
        return Arrays.asList(AccountType.POP, AccountType.IMAP)
                .toArray(new AccountType[2]);
    }

    @Override
    public void apply(final Map<String, EmailTypeBase> activeAccounts) {
        // Each value is cast to PopImapAccount before the try block, so a value of another type
        // throws out of apply. Working on a copy lets the later steps remove entries without
        // touching the caller's map.
        Map<String, PopImapAccount> settings = copyAccounts(activeAccounts);

        // The first sync happens only when there are settings. The second sync at the end always
        // runs, and both pass the original map.
        if (!settings.isEmpty()) {
            eventPublisher.syncAccounts(
                    EmailAccountType.POP_IMAP,
                    activeAccounts
            );
        }

        // An exception in any step skips the steps after it and is logged. The report is still
        // scheduled and the final sync still runs.
        try {
            removeStaleAccounts(settings);

            createNewAccounts(settings);

            // Worked example: active {A, B}, A already mapped, B present natively but unmapped.
            // createNewAccounts maps B. If B's mapping carries a POP or IMAP type, updateAccounts
            // updates and removes both, and createPendingAccounts then sees nothing.
            updateAccounts(settings);

            createPendingAccounts(settings);

        } catch (Exception e) {
            logger.errorWithCause("[BasePopImapProcessorService][apply] Failed applying settings %s", e);
        }

        statusReporter.scheduleSend();

        eventPublisher.syncAccounts(
                EmailAccountType.POP_IMAP,
                activeAccounts
        );
    }

    @Override
    public void wipe(final Map<String, EmailTypeBase> emailTypeBase) {
        // The argument is ignored. Passing an empty map makes every mapped POP/IMAP account stale,
        // so each one is deleted.
        removeStaleAccounts(Collections.<String, PopImapAccount>emptyMap());
    }



    @Override
    public void rollback(final Map<String, EmailTypeBase> emailTypeBase) {
        return;
    }

    /**
     * An unknown native id does nothing.
     */
    public void deleteAccountById(final String accountId) {
        Optional<AccountIdMapping> idMapping = accountRepository.findByNativeId(accountId);

        if (idMapping.isPresent()) {
            deleteAccount(idMapping.get(), idMapping.get().getMobiControlId(), true);
        }
    }

    /**
     * Attempts to create a new account.
     * @param account Account config information.
     * @return id of the account created.
     * @throws FeatureException
     */
    public String createAccount(final PopImapAccount account) throws FeatureException {
        // The native id "BAD_ACCOUNT" marks a failed creation. The hook sees the success flag
        // first. If the hook throws, the container status is set to FAILURE and the exception is
        // rethrown. Otherwise the status becomes SUCCESS or FAILURE, and a create notice goes out
        // only on success.
        final String accountId = createNativeAccount(account);
        try {
            onCreateAccountResult(account, accountId, !accountId.equals("BAD_ACCOUNT"));
        } catch (final FeatureException e) {
            statusReporter.updateContainerStatus(
                    PayloadType.Exchange,
                    account.getId(),
                    account.getContainerId().getId(),
                    ReportResult.FAILURE
            );
            throw e;
        }
        if (accountId.equals("BAD_ACCOUNT")) {
            statusReporter.updateContainerStatus(
                    PayloadType.Exchange,
                    account.getId(),
                    account.getContainerId().getId(),
                    ReportResult.FAILURE
            );
        } else {
            statusReporter.updateContainerStatus(
                    PayloadType.Exchange,
                    account.getId(),
                    account.getContainerId().getId(),
                    ReportResult.SUCCESS
            );
            reportCreated(account);
        }

        return accountId;
    }

    /**
     * Prepares account for creation.
     * Set all additional required fields.
     * @param account Account config information.
     */
    protected void prepareAccount(final PopImapAccount account) {
    }

    /**
     * For example, username "bob" and accountName "s1" produce the localized cancelled-error text
     * followed by " {bob;s1}". It is sent without raising errors, as an ERROR-severity device
     * error.
     */
    protected void reportError(final String accountName, final String username) {
        String error = " {" + username + ";" + accountName + "}";

        error = context.getString(EmailErrorMessages.getCancelledErrorResource("email")) + error;

        messenger.sendMessageSilently(DsMessage.createWithSeverity(error, SecurityEventType.DEVICE_ERROR, MessageSeverity.ERROR));
    }

    /**
     * Removes the settings of an updated email account.
     *
     * @param accounts Settings of all active accounts.
     * @throws FeatureException
     */
    protected void removeUpdatedAccountSettings(final AccountIdMapping accIdMapping, final Map<String, PopImapAccount> accounts) throws FeatureException {
        logger.debugf("[%s][removeUpdatedAccountSettings] email account [%s] updated.", this.getClass(), accIdMapping.getEmailAddress());
        accounts.remove(accIdMapping.getMobiControlId());
    }

    private static void normalizeAccount(final PopImapAccount accountData) {
        // The incoming password is decoded first. A blank outgoing password, judged after
        // trimming, takes the already-decoded incoming one, so it is never decoded twice.
        // getOutgoingPassword must not return null here.
        accountData.setPassword(CertReader.decode(accountData.getPassword(), false));

        // Outgoing password falls back to the incoming one.
        if (TextUtils.isEmpty(accountData.getOutgoingPassword().trim())) {
            accountData.setOutgoingPassword(accountData.getPassword());
        } else {
            accountData.setOutgoingPassword(CertReader.decode(accountData.getOutgoingPassword(), false));
        }
    }

    /**
     * Checks if necessary fields are filled.
     * @param account Account config information.
     * @return true if all fields are filled properly.
     */
    private static boolean isComplete(final PopImapAccount account) {
        // TextUtils.isEmpty treats null as empty. Accounts missing any of the four values go to
        // the pending manager for user input. This check runs before normalizeAccount, so a
        // whitespace-only outgoing password passes and is then replaced.
        return !TextUtils.isEmpty(account.getUserName()) && !TextUtils.isEmpty(account.getPassword())
                && !TextUtils.isEmpty(account.getOutgoingUserName()) && !TextUtils.isEmpty(account.getOutgoingPassword());
    }

    private Map<String, PopImapAccount> copyAccounts(final Map<String, EmailTypeBase> activeAccounts) {
        Map<String, PopImapAccount> settings = new HashMap<>();

        for (Map.Entry<String, EmailTypeBase> entry : activeAccounts.entrySet()) {
            settings.put(entry.getKey(), (PopImapAccount) entry.getValue());
        }

        return settings;
    }

    private void removeStaleAccounts(final Map<String, PopImapAccount> settings) {
        // Any mapping whose MobiControl id is absent from the settings is deleted.
        for (AccountIdMapping mapping : accountRepository.findByAccountTypes(supportedAccountTypes())) {
            String mobiControlId = mapping.getMobiControlId();

            if (!settings.containsKey(mobiControlId)) {
                removeAccount(mapping, mobiControlId);
            }
        }
    }

    private void removeAccount(final AccountIdMapping mapping, final String mobiControlId) {
        logger.infof("[%s][handleApplyRemoveAccountInternal] Removing account {id=%s}", getClass().getSimpleName(), mobiControlId);
        if (mapping != null) {
            deleteAccount(mapping, mobiControlId, true);
        }
    }

    private void createNewAccounts(final Map<String, PopImapAccount> settings) throws FeatureException {
        for (Map.Entry<String, PopImapAccount> entry : settings.entrySet()) {
            // The lookup uses the account's own id, not the map key. A mapping is saved only when
            // the native account exists and has no mapping yet.
            AccountIdMapping existingAccountMapping = accountRepository.findByMobiControlId(entry.getValue().getId());

            if (hasAccount(context, entry.getValue()) && existingAccountMapping == null) {
                String nativeAccountId = findAccountId(context, entry.getValue());
                AccountIdMapping mapping = buildAccountMapping(entry.getValue(), nativeAccountId);
                accountRepository.save(mapping);
            }
        }
    }

    private void updateAccounts(final Map<String, PopImapAccount> settings) throws FeatureException {
        for (AccountIdMapping mapping : accountRepository.findByAccountTypes(supportedAccountTypes())) {
            logger.infof("[BasePopImapProcessorService][handleApplyUpdateAccount] Updating account {id=%s}", mapping.getMobiControlId());
            // Stale mappings whose native delete returned false stay in the store, so settings.get
            // gives null here and updateAccount skips them.
            updateAccount(mapping, settings.get(mapping.getMobiControlId()));
            removeUpdatedAccountSettings(mapping, settings);
        }
    }

    private void createPendingAccounts(final Map<String, PopImapAccount> settings) throws FeatureException {
        for (Map.Entry<String, PopImapAccount> entry : settings.entrySet()) {
            PopImapAccount account = entry.getValue();

            if (account != null) {
                // prepareAccount, a no-op by default, runs only when the email address is empty.
                if (TextUtils.isEmpty(account.getEmailAddress())) {
                    prepareAccount(account);
                }

                logger.infof("[BasePopImapProcessorService][handleApplyCreateAccount] Creating pending account {id=%s}", account.getId());
                // UNDEFINED marks the account as in progress. createAccount later overwrites it,
                // while queued pending accounts keep UNDEFINED.
                statusReporter.updateContainerStatus(
                        PayloadType.Exchange,
                        account.getId(),
                        account.getContainerId().getId(),
                        ReportResult.UNDEFINED
                );

                if (isComplete(account)) {
                    normalizeAccount(account);
                    // A FeatureException here stops the remaining entries and is caught in apply.
                    createAccount(account);
                } else {
                    eventPublisher.addAccount(EmailAccountType.POP_IMAP, account);
                }
            }
        }
    }

    private void updateAccount(final AccountIdMapping mapping, final PopImapAccount account) throws FeatureException {
        // SUCCESS is reported only after updateNativeAccount returns. A FeatureException from it
        // propagates and stops the update loop.
        if (account != null) {
            logger.debugf("[BasePopImapProcessorService][handleApplyUpdateAccount] Updating account for %s", mapping.getNativeId());
            updateNativeAccount(mapping, account);
            statusReporter.updateContainerStatus(
                    PayloadType.Exchange,
                    account.getId(),
                    account.getContainerId().getId(),
                    ReportResult.SUCCESS
            );
            reportUpdated(account);
        }
    }

    private void deleteAccount(final AccountIdMapping mapping, final String mobiControlId, final boolean remove) {
        // Each caller passes remove as true. The store is cleaned only when the native delete
        // returns true. Otherwise the mapping stays and is tried again on the next apply.
        // Exceptions are logged, not rethrown, so one failure does not stop the loop.
        Preconditions.checkNotNull(mapping, "accountIdMapping parameter can't be null.");

        if (mapping != null && remove) {
            try {
                if (deleteAccount(mapping.getNativeId())) {
                    logger.warningf("[BasePopImapProcessorService][handleDeleteAccount] Deleted account for %s", mapping.getNativeId());
                    // The second argument is the container id.
                    reportDeleted(mapping.getEmailAddress(), mapping.getContainerId().getId());
                    accountRepository.delete(mapping);
                    logger.warningf("[BaseEmailSettingsProcessor][handleDeleteAccount] Deleted account mapping for %s", mapping.getNativeId());
                    eventPublisher.removeAccount(EmailAccountType.POP_IMAP, mobiControlId);
                }
            } catch (Exception e) {
                logger.errorWithCause("[BaseEmailSettingsProcessor][handleDeleteAccount] Error handling account delete " + mapping.getMobiControlId(), e);
            }
        }
    }

    private void reportCreated(final PopImapAccount account) {
        messenger.sendMessageSilently(EmailAccountMessageHandler.newAccountMessage(
                "create",
                "EmailConfig",
                account.getEmailAddress(),
                account.getContainerId().getId()
        ));
    }

    private void reportUpdated(final PopImapAccount account) {
        messenger.sendMessageSilently(EmailAccountMessageHandler.newAccountMessage(
                "update",
                "EmailConfig",
                account.getEmailAddress(),
                account.getContainerId().getId()
        ));
    }

    private void reportDeleted(final String accountId, final String username) {
        messenger.sendMessageSilently(EmailAccountMessageHandler.newAccountMessage(
                "delete",
                "EmailConfig",
                accountId,
                username
        ));
    }

    /**
     * Returns the native id, or "BAD_ACCOUNT" on failure.
     */
    protected abstract String createNativeAccount(final PopImapAccount account) throws FeatureException;

    protected abstract AccountIdMapping buildAccountMapping(final PopImapAccount account, final String nativeAccountId);

    protected abstract void updateNativeAccount(final AccountIdMapping accountMapping, final PopImapAccount settings) throws FeatureException;

    /**
     * Called before any status is reported; throwing marks the account as failed.
     */
    protected abstract void onCreateAccountResult(final PopImapAccount account, final String accountId, boolean success) throws FeatureException;

    public abstract boolean hasAccount(final Context context, final PopImapAccount account) throws FeatureException;

    protected abstract boolean deleteAccount(final String accountId) throws FeatureException;

    public abstract String findAccountId(final Context context, final PopImapAccount account) throws FeatureException;
}
