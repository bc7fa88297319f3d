/*
 * Resolves POP/IMAP accounts through ImapPop3AccountService. As the native id in each mapping it
 * stores a pipe-joined string of email address, incoming server, lower-case display name and user
 * name, rather than a numeric id. Whenever a numeric id is needed, getNativeAccountId splits that
 * string and asks the service again, retrying with the user name in place of the address. Creation
 * goes through addFullAccount. On success, onCreateAccountResult saves a new mapping or rewrites
 * the existing one, then drops the pending POP/IMAP entry; failures fall through to
 * PopImapNativeAccountHandler.
 */
package net.quaritor.mobicontrol.email.popimap;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Map;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.email.ImapPop3AccountService;
import net.quaritor.mobicontrol.email.account.AccountIdMapping;
import net.quaritor.mobicontrol.email.account.AccountIdMappingBuilder;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.email.pending.EmailAccountType;
import net.quaritor.mobicontrol.email.pending.EmailPendingActionManager;
import net.quaritor.mobicontrol.email.popimap.configuration.PopImapAccount;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.util.func.collections.Joiner;

/**
 * POP/IMAP account provider for vendor native API which uses
 * delimited strings as account ids.
 */
public class PopImapMappedAccountHandler extends PopImapNativeAccountHandler {
    /**
     * Joins the fields of the reference id; SEPARATOR_PATTERN escapes it because a bare pipe means
     * alternation in a regex. A field that itself contains a pipe shifts every later field when
     * the id is split.
     */
    private static final String SEPARATOR = "|";
    private static final Pattern SEPARATOR_PATTERN = Pattern.compile("\\|");

    private final ImapPop3AccountService nativeAccountService;
    private final AccountIdMappingStore accountMappingStore;
    private final EmailPendingActionManager accountSyncer;
    private final LogDispatcher logger;

    @Inject
    public PopImapMappedAccountHandler(final ImapPop3AccountService nativeAccountService,
                                       final EmailPendingActionManager accountSyncer,
                                       final AccountIdMappingStore accountMappingStore,
                                       final FeatureReportService featureReport,
                                       final MessageBus taskRunner,
                                       final Context context,
                                       final LogDispatcher logger) {
        super(nativeAccountService, accountSyncer, accountMappingStore, featureReport, taskRunner, context, logger);
        this.nativeAccountService = nativeAccountService;
        this.accountMappingStore = accountMappingStore;
        this.accountSyncer = accountSyncer;
        this.logger = logger;
    }

    @Override
    protected String toReferenceId(final PopImapAccount account, final long nativeAccountId) {
        return Joiner.on(SEPARATOR).join(account.getEmailAddress(), account.getIncomingServerAddress(), account.getLowerCaseDisplayName(),
                account.getUserName());
    }

    @Override
    protected long getNativeAccountId(final AccountIdMapping accountId) throws FeatureException {
        long result;
        if (accountId == null) {
            result = -1;
        } else {
            // Pattern.split drops trailing empty fields, so an empty user name leaves three fields
            // and skips the retry. A stored id with fewer than three fields makes src[2] throw
            // ArrayIndexOutOfBoundsException.
            final String[] src = SEPARATOR_PATTERN.split(accountId.getNativeId());
            result = this.nativeAccountService.getAccountId(accountId.getContainerId(), src[0], src[1], src[2]);
            // A negative result means not found; the retry puts the user name (field 3) in place
            // of the address and keeps the server and display name.
            if (result < 0 && src.length > 3) {
                result = this.nativeAccountService.getAccountId(accountId.getContainerId(), src[3], src[1], src[2]);
            }
        }
        return result;
    }

    @Override
    protected AccountIdMapping buildAccountMapping(final PopImapAccount account, final String nativeAccountId) {
        // Like updateAccount, stores the reference id rebuilt from the settings, so the
        // nativeAccountId argument is not used.
        return new AccountIdMappingBuilder()
                .setMobiControlId(account.getId())
                .setNativeId(toReferenceId(account, 0L))
                .setUserName(account.getUserName())
                .setAccountType(account.getServiceType())
                .setEmailAddress(account.getEmailAddress())
                .setContainerId(account.getContainerId())
                .build();
    }

    @Override
    protected void prepareAccount(final PopImapAccount accountSettings) {
        // Fills a blank email address in the incoming settings from the first field of the stored
        // native id; a non-blank address is left as it is.
        final AccountIdMapping accountId = this.accountMappingStore.findByMobiControlId(accountSettings.getId());
        if (accountId != null && !TextUtils.isEmpty(accountId.getNativeId())) {
            final String[] src = SEPARATOR_PATTERN.split(accountId.getNativeId());
            if (src != null) {
                if (TextUtils.isEmpty(accountSettings.getEmailAddress())) {
                    accountSettings.setEmailAddress(src[0]);
                }
            }
        }
    }

    @Override
    protected String createNativeAccount(final PopImapAccount account) throws FeatureException {
        this.logger.debugf("[%s][createAccount] Creating account, config=%s", this.getClass().getSimpleName(), account);
        String accountName = account.getUserName();
        String accountPassword = account.getPassword();
        // Auth type 0 sends empty incoming credentials; the same rule applies to the outgoing pair
        // below.
        if (account.getIncomingAuthType() == 0) {
            accountName = "";
            accountPassword = "";
        }

        // smtpServer and smtpAccount hold the outgoing user name and password, not a server or an
        // account.
        String smtpServer = account.getOutgoingUserName();
        String smtpAccount = account.getOutgoingPassword();
        if (account.getOutgoingAuthType() == 0) {
            smtpServer = "";
            smtpAccount = "";
        }
        // The positional booleans and the trailing true are passed to the service as given, with
        // isUseSsl filling two of the slots.
        long accountId = this.nativeAccountService.addFullAccount(account.getContainerId(), account.getEmailAddress(), account.getLowerCaseDisplayName(), account.getIncomingServerAddress(),
                account.getIncomingServerPort(), accountName, accountPassword, "",
                account.getOutgoingServerAddress(), account.getOutgoingServerPort(), smtpServer, smtpAccount,
                account.isUseSsl(), false, account.isOutgoingAcceptAllCertificates(), account.isUseSsl(),
                false, account.isIncomingAcceptAllCertificates(), account.getSignature(),
                true);
        String referenceId;
        // Only -1 counts as failure and yields the literal BAD_ACCOUNT. Any other value gives the
        // settings-based reference id, which does not contain the numeric id.
        if (accountId == -1) {
            referenceId = "BAD_ACCOUNT";
        } else {
            referenceId = toReferenceId(account, accountId);
            this.logger.debugf("[%s][createAccount] Created account {%s}, reference id = %s",
                    this.getClass().getSimpleName(), account.getEmailAddress(), referenceId);
        }
        return referenceId;
    }

    @Override
    protected void removeUpdatedAccountSettings(final AccountIdMapping nativeAccountId, final Map<String, PopImapAccount> accountsMap)
            throws FeatureException {

        // When the native account cannot be found (-1), the superclass removal is skipped and only
        // a debug line is logged; any other value, including other negatives, goes to the
        // superclass.
        if (getNativeAccountId(nativeAccountId) == -1) {
            this.logger.debugf("[%s][removeUpdatedAccountSettings] email account [%s] does not exist, need to create it ...",
                    this.getClass(), nativeAccountId.getEmailAddress());
        } else {
            super.removeUpdatedAccountSettings(nativeAccountId, accountsMap);
        }
    }

    @Override
    protected void onCreateAccountResult(final PopImapAccount account, final String nativeAccountId, final boolean isSuccess) throws FeatureException {
        // On success, an existing mapping for the MobiControl id is rewritten, or else a new one
        // is saved; both paths then drop the pending entry.
        if (isSuccess) {
            final AccountIdMapping accountIdMapping = this.accountMappingStore.findByMobiControlId(account.getId());
            if (Optional.fromNullable(accountIdMapping).isPresent()) {
                updateAccount(accountIdMapping, account);
            } else {
                this.logger.debugf("[%s][onCreateAccountResult] create new account mapping with id [%s] and settings",
                        this.getClass(), nativeAccountId);
                this.accountMappingStore.save(buildAccountMapping(account, nativeAccountId));
            }
            this.accountSyncer.removeAccount(EmailAccountType.POP_IMAP, account.getId());
        } else {
            super.onCreateAccountResult(account, nativeAccountId, isSuccess);
        }
    }

    /**
     * Updates the stored account mapping with the account's current settings.
     *
     * @param accountIdMapping the account mappings.
     * @param account        the mobicontrol account.
     */
    private void updateAccount(final AccountIdMapping accountIdMapping, final PopImapAccount account) {
        this.logger.debugf("[%s][updateAccountMapping] update account mapping id [%s] with new settings", this.getClass(),
                accountIdMapping.getNativeId());
        // A null account leaves the stored mapping unchanged, and only the log line above is
        // written.
        if (account != null) {
            // Keeps the stored row id while rebuilding every other field from the current
            // settings, so the native id follows any change of address, server, display name or
            // user name.
            final AccountIdMapping updatedMapping = new AccountIdMappingBuilder()
                    .setRowId(accountIdMapping.getRowId())
                    .setMobiControlId(account.getId())
                    .setNativeId(toReferenceId(account, 0L))
                    .setUserName(account.getUserName())
                    .setAccountType(account.getServiceType())
                    .setEmailAddress(account.getEmailAddress())
                    .setContainerId(account.getContainerId())
                    .build();
            this.accountMappingStore.save(updatedMapping);
        }
    }
}
