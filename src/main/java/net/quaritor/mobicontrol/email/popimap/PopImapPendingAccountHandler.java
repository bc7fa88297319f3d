/*
 * Builds on the pipe-delimited id handling of PopImapMappedAccountHandler, with
 * PopImapEmailManager as the account service, so that deleting an account also clears its pending
 * native entry. deleteAccount first tries to delete the resolved native account. If that does not
 * succeed, it removes the pending account by its stored fields and drops the mapping.
 * getNativeAccountId also accepts an id matching EmailConstants.EMPTY_PATTERN, which it parses
 * directly.
 */
package net.quaritor.mobicontrol.email.popimap;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.email.account.AccountIdMapping;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.email.account.EmailConstants;
import net.quaritor.mobicontrol.email.pending.EmailPendingActionManager;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

/**
 * POP/IMAP email account provider for vendor native API which also removes
 * pending native accounts when an account is deleted.
 */
public class PopImapPendingAccountHandler extends PopImapMappedAccountHandler {
    /**
     * The same object the superclass uses as its native account service.
     */
    private final PopImapEmailManager pendingAccounts;
    private final AccountIdMappingStore accountMappingStore;
    private final LogDispatcher logger;

    @Inject
    public PopImapPendingAccountHandler(final PopImapEmailManager pendingAccounts,
                                        final EmailPendingActionManager accountSyncer,
                                        final AccountIdMappingStore accountMappingStore,
                                        final FeatureReportService featureReport,
                                        final MessageBus messageBus,
                                        final Context context,
                                        final LogDispatcher logger) {
        super(pendingAccounts, accountSyncer, accountMappingStore, featureReport, messageBus, context, logger);
        this.pendingAccounts = pendingAccounts;
        this.accountMappingStore = accountMappingStore;
        this.logger = logger;
    }

    @Override
    protected boolean deleteAccount(final String nativeAccountId) throws FeatureException {
        // Returns true only when the native deletion succeeds, and then the mapping is kept; every
        // other outcome, including a missing mapping, returns false.
        Optional<AccountIdMapping> savedAccount = this.accountMappingStore.findByNativeId(nativeAccountId);
        if (savedAccount.isPresent()) {
            AccountIdMapping accountId = savedAccount.get();
            long nativeId = getNativeAccountId(accountId);

            // -1 means the stored id could not be resolved, so native deletion is not attempted.
            if (nativeId != -1 && this.pendingAccounts.deleteAccount(accountId.getContainerId(), nativeId)) {
                return true;
            }

            final String[] strings = splitPendingSettings(accountId.getNativeId());
            if (strings != null) {
                this.logger.debugf("[%s][doDeleteAccount] remove pending account [%s]", this.getClass(),
                        accountId.getNativeId());
                // Fields go in the order 0, 2, 1, which in the reference id are email address,
                // display name and incoming server.
                this.pendingAccounts.removePendingAccount(accountId.getContainerId(), strings[0], strings[2], strings[1]);
            }

            // the mapping is dropped even when the native account could not be deleted
            this.accountMappingStore.delete(accountId);
        }

        return false;
    }

    @Override
    protected long getNativeAccountId(final AccountIdMapping accountId) throws FeatureException {
        long nativeAccountId;
        if (accountId == null) {
            nativeAccountId = -1;
        } else {
            // An id matching EMPTY_PATTERN goes to Long.parseLong, which throws
            // NumberFormatException for text it cannot parse; any other id is split and looked up
            // by the superclass.
            nativeAccountId = EmailConstants.EMPTY_PATTERN.matcher(accountId.getNativeId()).matches()
                    ? Long.parseLong(accountId.getNativeId()) : super.getNativeAccountId(accountId);
        }
        return nativeAccountId;
    }

    /**
     * Splits the stored native account id into its fields.
     *
     * @param nativeAccountId native data
     * @return the fields, or null if there are fewer than three of them
     */
    private static String[] splitPendingSettings(final String nativeAccountId) {
        // Three fields are enough because removePendingAccount reads only indices 0 to 2, so a
        // fourth user-name field is ignored.
        final String[] src = EmailConstants.PIPE_PATTERN.split(nativeAccountId);

        return src.length < 3 ? null : src;
    }
}
