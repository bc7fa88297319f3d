/*
 * Creates, updates, finds and deletes POP/IMAP accounts through ImapPop3AccountBase, storing each
 * native account's numeric id as a decimal string in the id mapping store. A new account is added
 * first and then has its remaining settings applied through the provider's editor chain, which
 * updateNativeAccount reuses for existing accounts. Lookups turn a mapping back into a numeric id
 * with getNativeAccountId, which subclasses replace with their own id format, as they do
 * toReferenceId and buildAccountMapping. Create and update failures are reported as device-error
 * messages on the message bus.
 */
package net.quaritor.mobicontrol.email.popimap;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Locale;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.email.ImapPop3AccountBase;
import net.quaritor.mobicontrol.email.account.AccountIdMapping;
import net.quaritor.mobicontrol.email.account.AccountIdMappingBuilder;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.account.EmailErrorMessages;
import net.quaritor.mobicontrol.email.pending.EmailAccountType;
import net.quaritor.mobicontrol.email.pending.EmailPendingActionManager;
import net.quaritor.mobicontrol.email.popimap.processor.BasePopImapProcessor;
import net.quaritor.mobicontrol.email.popimap.configuration.PopImapAccount;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.util.SafeParsers;

import org.jetbrains.annotations.NotNull;

/**
 * POP/IMAP email account provider for vendor native API.
 * All email account ids are stored in email account mappings store.
 *
 * @see net.quaritor.mobicontrol.email.account.AccountIdMappingStore
 */
public class PopImapNativeAccountHandler extends BasePopImapProcessor {
    /**
     * CREATE_STATE and UPDATE_STATE are compared with the account's email mode, while
     * CREATE_FAILED and UPDATE_FAILED pick the error text in sendConfigErrorToDs; the two pairs
     * share the values 1 and 2 but serve different checks.
     */
    private static final int CREATE_STATE = 1;
    private static final int UPDATE_STATE = 2;
    private static final int CREATE_FAILED = 1;
    private static final int UPDATE_FAILED = 2;

    /**
     * Native account API; getAccountId results below zero are treated as not found throughout this
     * class.
     */
    private final ImapPop3AccountBase emailProvider;
    private final EmailPendingActionManager accountSyncer;
    private final AccountIdMappingStore accountRepository;
    private final MessageBus messageBus;
    private final Context context;
    private final LogDispatcher logger;

    @Inject
    public PopImapNativeAccountHandler(@NotNull ImapPop3AccountBase emailProvider,
            @NotNull EmailPendingActionManager accountSyncer,
            @NotNull AccountIdMappingStore accountRepository,
            @NotNull FeatureReportService featureReport,
            @NotNull MessageBus messageBus,
            @NotNull Context context,
            @NotNull LogDispatcher logger) {
        super(accountSyncer, accountRepository, featureReport, messageBus, context, logger);
        this.emailProvider = emailProvider;
        this.accountSyncer = accountSyncer;
        this.accountRepository = accountRepository;
        this.messageBus = messageBus;
        this.context = context;
        this.logger = logger;
    }

    @Override
    public boolean hasAccount(final Context context, final PopImapAccount accountSettings) throws FeatureException {
        // True when any of the three lookups in findAccountId finds an account.
        return !TextUtils.isEmpty(findAccountId(context, accountSettings));
    }

    @Override
    public String findAccountId(final Context context, final PopImapAccount account) throws FeatureException {
        // The service type's display name is the last lookup argument. Three lookups run in order
        // until one is non-negative: the email address with the name upper-cased, then the email
        // address with it lower-cased, then the user name with the name unchanged. Locale.ENGLISH
        // keeps the case mapping independent of the device locale.
        String mailRecvUri = account.getServiceType().getDisplayName();

        long accountId = this.emailProvider.getAccountId(account.getContainerId(), account.getEmailAddress(), account.getIncomingServerAddress(), mailRecvUri.toUpperCase(Locale.ENGLISH));
        if (accountId < 0) {
            accountId = this.emailProvider.getAccountId(account.getContainerId(), account.getEmailAddress(), account.getIncomingServerAddress(), mailRecvUri.toLowerCase(Locale.ENGLISH));
        }

        if (accountId < 0) {
            accountId = this.emailProvider.getAccountId(account.getContainerId(), account.getUserName(), account.getIncomingServerAddress(), mailRecvUri);
        }

        // Returns an empty string, not null, when nothing is found.
        return accountId >= 0 ? Long.toString(accountId) : "";
    }

    /**
     * The reference id is just the numeric id, so 42 becomes "42"; the account argument is unused
     * here.
     */
    protected String toReferenceId(PopImapAccount account, long nativeAccountId) {
        return String.valueOf(nativeAccountId);
    }

    protected long getNativeAccountId(AccountIdMapping accountId) throws FeatureException {
        long result = -1;
        if (accountId != null) {
            // Parsed as an int, so a stored id outside int range or with non-numeric text is
            // logged and yields -1, the same value a null mapping gives.
            Optional<Integer> optionalAccountId = SafeParsers.parseInteger(accountId.getNativeId());
            if (optionalAccountId.isPresent()) {
                result = optionalAccountId.get();
            } else {
                this.logger.warning("Could not parse native account id: " + accountId.getNativeId());
            }
        }
        return result;
    }

    @Override
    protected AccountIdMapping buildAccountMapping(PopImapAccount account, String nativeAccountId) {
        // Stores nativeAccountId exactly as given.
        return new AccountIdMappingBuilder()
                .setMobiControlId(account.getId())
                .setNativeId(nativeAccountId)
                .setUserName(account.getUserName())
                .setAccountType(account.getServiceType())
                .setEmailAddress(account.getEmailAddress())
                .setContainerId(account.getContainerId())
                .build();
    }

    @Override
    protected String createNativeAccount(PopImapAccount account) throws FeatureException {
        this.logger.debugf("[%s][createAccount] Creating account, config=%s", this.getClass().getSimpleName(), account);
        String accountName = account.getUserName();
        String accountPassword = account.getPassword();
        String smtpServer = account.getOutgoingUserName();
        String smtpAccount = account.getOutgoingPassword();
        // Credentials are passed as stored, with no auth-type check, and an empty string fills the
        // slot between the incoming password and the outgoing server.
        long accountId = this.emailProvider.addAccount(account.getContainerId(), account.getEmailAddress(), account.getLowerCaseDisplayName(), account.getIncomingServerAddress(),
                account.getIncomingServerPort(), accountName, accountPassword,
                "", account.getOutgoingServerAddress(), account.getOutgoingServerPort(),
                smtpServer, smtpAccount);
        String referenceId;
        // Only -1 is treated as failure and yields the literal BAD_ACCOUNT; settings are applied
        // only to an account that was added.
        if (accountId == -1) {
            referenceId = "BAD_ACCOUNT";
        } else {
            applyAccountSettings(account, accountId);
            referenceId = toReferenceId(account, accountId);
            this.logger.debugf("[%s][createAccount] Created account {%s}, reference id = %s", this.getClass().getSimpleName(), account.getEmailAddress(),
                    referenceId);

            // The CONFIGURED message is sent only for a non-default container.
            if (!account.getContainerId().isDefault()) {
                this.messageBus.sendMessage("net.quaritor.mobicontrol.samsung.email.CONFIGURED");
            }
        }
        return referenceId;
    }

    @Override
    protected void updateNativeAccount(AccountIdMapping nativeAccountId, final PopImapAccount account) throws FeatureException {
        // Only -1 is reported as an update failure, which also covers a null mapping or an
        // unparsable stored id.
        long accountId = getNativeAccountId(nativeAccountId);
        if (accountId == -1) {
            sendConfigErrorToDs(UPDATE_FAILED, account.getServiceType());
            this.logger.errorf("[%s][doUpdateAccount] Failed updating account {id=%s} due to invalid native Id", this.getClass()
                    .getSimpleName(), account.getId());
        } else {
            applyAccountSettings(account, accountId);
        }
    }

    @Override
    protected boolean deleteAccount(String mobiControlId) throws FeatureException {
        boolean result = false;
        // The argument is looked up as a native id. The result is true only when the provider
        // reports the deletion succeeded; a missing mapping, an unresolvable id or a failed
        // deletion all return false, and the mapping itself is not removed here.
        Optional<AccountIdMapping> savedAccount = accountRepository.findByNativeId(mobiControlId);
        if (savedAccount.isPresent()) {
            AccountIdMapping accountId = savedAccount.get();
            long accountRefId = getNativeAccountId(accountId);
            if (accountRefId == -1) {
                this.logger.warningf("[%s][doDeleteAccount] No action, native account wasn't found  {id=%s}, refId=%s", this.getClass().getSimpleName(),
                        accountId.getMobiControlId(), accountRefId);
            } else {
                this.logger.debugf("[%s][doDeleteAccount] Deleting account, account {id=%s}, refId=%s", this.getClass().getSimpleName(),
                        accountId.getMobiControlId(), accountRefId);
                result = this.emailProvider.deleteAccount(accountId.getContainerId(), accountRefId);
                if (!result) {
                    this.logger.errorf("[%s][doDeleteAccount] Failed to delete account id=%s", this.getClass().getSimpleName(), accountRefId);
                }
            }
        }
        return result;
    }

    @Override
    protected void onCreateAccountResult(PopImapAccount account, String nativeAccountId, boolean isSuccess) throws FeatureException {
        if (isSuccess) {
            // On success the mapping is saved and the pending entry dropped.
            this.accountRepository.save(buildAccountMapping(account, nativeAccountId));
            this.accountSyncer.removeAccount(EmailAccountType.POP_IMAP, account.getId());
        } else {
            // On failure the account is looked up again with the service string imap.
            // CREATE_FAILED is sent either way, but the pending entry is dropped only when that
            // lookup found an account.
            long accountId = this.emailProvider.getAccountId(account.getContainerId(), account.getEmailAddress(), account.getIncomingServerAddress(), "imap");
            this.logger.errorf("[%s][onCreateAccountResult] Failed creating email account {id=%s, nativeAccId=%s}",
                    this.getClass().getSimpleName(), account.getId(), accountId);
            if (accountId == -1) {
                sendConfigErrorToDs(CREATE_FAILED, account.getServiceType());
            } else {
                this.accountSyncer.removeAccount(EmailAccountType.POP_IMAP, account.getId());
                sendConfigErrorToDs(CREATE_FAILED, account.getServiceType());
            }
        }
    }

    private static boolean isCreateState(final int emailMode) {
        return CREATE_STATE == emailMode;
    }

    private static boolean isUpdateState(final int emailMode) {
        return UPDATE_STATE == emailMode;
    }

    /**
     * The generic text is used only when type is neither CREATE_FAILED nor UPDATE_FAILED;
     * otherwise the string resource for the account type replaces it. Any exception, such as a
     * missing resource, is logged and not rethrown, so reporting never fails the caller.
     */
    private void sendConfigErrorToDs(int type, AccountType accountType) {
        try {
            String dsError = "Failed to create/update email account";
            int errorResource;
            if (type == CREATE_FAILED) {
                errorResource = EmailErrorMessages.getCreateErrorResource(accountType);
                dsError = this.context.getString(errorResource);
            } else if (type == UPDATE_FAILED) {
                errorResource = EmailErrorMessages.getModifyErrorResource(accountType);
                dsError = this.context.getString(errorResource);
            }
            this.messageBus.sendMessage(DsMessage.createWithSeverity(dsError, SecurityEventType.DEVICE_ERROR, MessageSeverity.ERROR));
        } catch (Exception e) {
            this.logger.errorf("[%s][sendConfigErrorToDS] Failed sending config error report to DS", this.getClass().getSimpleName(), e);
        }
    }

    private void applyAccountSettings(PopImapAccount account, long accountId) throws FeatureException {
        // An email mode other than 1 or 2 clears both flags.
        final boolean create = isCreateState(account.getEmailMode());
        final boolean update = isUpdateState(account.getEmailMode());
        // Every setter goes to one editor for the account's container and takes the account id,
        // and notifyAccountsChanged is called last, after all setter calls.
        this.emailProvider
                .editAccount(account.getContainerId())
                .setSyncInterval(account.getSyncInterval(), accountId)
                .setCreateMode(create, accountId)
                .setUpdateMode(update, accountId)
                .setSignature(account.getSignature(), accountId)
                .setIncomingAcceptAllCertificates(account.isIncomingAcceptAllCertificates(), accountId)
                .setSenderName(account.getSenderName(), accountId)
                .setAccountName(account.getAccountName(), accountId)
                .setOutgoingAcceptAllCertificates(account.isOutgoingAcceptAllCertificates(), accountId)
                .setIncomingSsl(account.isUseSsl(), accountId)
                .setSyncPeriod(account.getSyncPeriod(), accountId)
                .notifyAccountsChanged();
        this.logger.debugf("[%s][doUpdateAccount] Updated", this.getClass().getSimpleName());
    }
}
