/*
 * Handles email configuration status messages for POP and IMAP accounts and forwards every other
 * subscribed message to the PopImapListener superclass. An error-processor message is read on the
 * task executor. Its Bundle supplies an error code, a configuration mode, an account type and a
 * native account id, and that id is looked up in the id mapping store. A positive code reports a
 * failure and runs the per-mode handling; for mode 1 it then either drops the pending POP/IMAP
 * entry or re-queues the account's current settings. A code of zero with a known mapping reports
 * the account deleted and drops its pending entry.
 */
package net.quaritor.mobicontrol.email.popimap;

import android.content.Context;
import android.os.Bundle;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.email.EmailReaderRegistry;
import net.quaritor.mobicontrol.email.EmailTypeBase;
import net.quaritor.mobicontrol.email.account.AccountHelper;
import net.quaritor.mobicontrol.email.account.AccountIdMapping;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.account.ErrorCode;
import net.quaritor.mobicontrol.email.pending.EmailAccountType;
import net.quaritor.mobicontrol.email.pending.EmailPendingActionManager;
import net.quaritor.mobicontrol.email.popimap.processor.PopImapListener;
import net.quaritor.mobicontrol.email.popimap.configuration.PopImapAccount;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

@Subscribe(value = {
        @ActionFilter(value = "net.quaritor.mobicontrol.email.popimap.Processor"),
        @ActionFilter(value = "net.quaritor.mobicontrol.email.error.Processor") })
public class PopImapErrorProcessor extends PopImapListener {
    // Account manager used to report failures and deletions, delete accounts by id and send
    // configuration errors; the same object is also handed to the superclass.
    private final LgPopImapAccountManager accountHandler;
    // Pending-action store for POP/IMAP accounts; entries are removed or re-added here depending
    // on the error code.
    private final EmailPendingActionManager accountStore;
    // Id mapping store, queried by the native id carried in the message.
    private final AccountIdMappingStore accountRepository;
    private final TaskExecutor executor;
    // Registry scanned by findPopImapAccount; it is a separate injected parameter from the
    // readerRegistry given to the superclass.
    private final EmailReaderRegistry accountProvider;
    private final Context context;
    private final LogDispatcher logger;

    @Inject
    public PopImapErrorProcessor(@NotNull LgPopImapAccountManager accountHandler, @NotNull EmailReaderRegistry readerRegistry,
                                 @NotNull EmailPendingActionManager accountStore,
                                 @NotNull AccountIdMappingStore accountRepository,
                                 @NotNull TaskExecutor executor,
                                 @NotNull EmailReaderRegistry accountProvider,
                                 @NotNull FeatureReportService featureReport,
                                 @NotNull Context context,
                                 @NotNull LogDispatcher logger) {
        super(accountHandler, readerRegistry, executor, featureReport, logger);
        this.accountHandler = accountHandler;
        this.accountStore = accountStore;
        this.accountRepository = accountRepository;
        this.executor = executor;
        this.accountProvider = accountProvider;
        this.context = context;
        this.logger = logger;
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        // Only error-processor messages are handled here, and the work runs as a pipeline task on
        // the executor rather than on the thread that called receive.
        if (message.isDestination("net.quaritor.mobicontrol.email.error.Processor")) {
            this.executor.execute(new PipelineTask<Object, Throwable>() {
                @Override
                protected void executeInternal() throws Throwable {
                    Bundle bundle = message.getExtras();
                    handleError(bundle);
                }
            });
        } else {
            super.receive(message);
        }
    }

    private void handleError(Bundle bundle) {
        // Missing keys fall back to -1, or to UNDEFINED's code for the account type, so a message
        // with no error code lands in the unexpected-state branch below; CONFIG_ACCOUNT is the
        // native id used as the mapping key.
        int errorCode = bundle.getInt("ERROR_CODE", -1);
        int configMode = bundle.getInt("CONFIG_MODE", -1);
        AccountType accountType = AccountType.fromInt(bundle.getInt("ACCOUNT_TYPE", AccountType.UNDEFINED.getCode()));
        String configAccount = bundle.getString("CONFIG_ACCOUNT");
        // Messages for any other account type are ignored without logging.
        if (accountType == AccountType.POP || accountType == AccountType.IMAP) {
            this.logger.infof("[LgPopImapProcessorServiceListener][handleError] POP/IMAP config status, configAccount=%s {type=%s}, configMode=%s, errorCode=%s",
                    configAccount, accountType.name(), AccountHelper.getConfigActionName(configMode), AccountHelper.describeErrorCode(errorCode));
            // The mapping may be absent; each step below that needs it checks isPresent first.
            Optional<AccountIdMapping> optionalAccount = this.accountRepository.findByNativeId(configAccount);
            // The error code picks the branch: above zero is a failure, and exactly zero with a
            // known mapping is treated as a deletion. Anything else, such as a negative or missing
            // code or zero with no mapping, is only logged as unexpected.
            if (errorCode > 0) {
                if (optionalAccount.isPresent()) {
                    this.accountHandler.reportFailure(optionalAccount.get().getEmailAddress(), optionalAccount.get().getContainerId().getId());
                }
                // Runs for every failure, whether or not a mapping was found.
                handleConfigMode(this.context, configMode, accountType, configAccount, errorCode);
                // Mode 1 is the value PopImapNativeAccountHandler names CREATE_STATE.
                if (configMode == 1 && optionalAccount.isPresent()) {
                    AccountIdMapping accountId = optionalAccount.get();
                    // When the account already exists, the pending entry for this MobiControl id
                    // is removed instead of being re-queued.
                    if (isDuplicateAccount(errorCode)) {
                        this.accountStore.removeAccount(EmailAccountType.POP_IMAP, accountId.getMobiControlId());
                    } else {
                        // Any other failure re-queues the settings held by the registry, with user
                        // name and email address taken from the mapping. The cast assumes every
                        // POP_IMAP registry entry is a PopImapAccount, and nothing is queued when
                        // no entry matches.
                        EmailTypeBase existing = findPopImapAccount(accountId);
                        if (existing != null) {
                            ((PopImapAccount) existing).setUserName(accountId.getUserName());
                            ((PopImapAccount) existing).setEmailAddress(accountId.getEmailAddress());
                            this.accountStore.addAccount(EmailAccountType.POP_IMAP, existing);
                        }
                    }
                }
            } else if (errorCode == 0 && optionalAccount.isPresent()) {
                AccountIdMapping accountId = optionalAccount.get();
                // Reports the deletion with the mapping's address and container id, then drops the
                // pending entry keyed by its MobiControl id.
                this.accountHandler.reportDeleted(accountId.getEmailAddress(), accountId.getContainerId().getId());
                this.accountStore.removeAccount(EmailAccountType.POP_IMAP, accountId.getMobiControlId());
            } else {
                this.logger.errorf("[LgPopImapProcessorServiceListener][handleError] unexpected state");
            }
        }
    }

    // True only for the account-exists error code.
    private boolean isDuplicateAccount(int errorCode) {
        return errorCode == ErrorCode.MDM_EC_ACCOUNT_EXIST_ERROR.getErrorCode();
    }

    // Scans a fresh read of all POP_IMAP entries for the key equal to the mapping's MobiControl id
    // and returns the first match, or null when no key matches.
    private EmailTypeBase findPopImapAccount(AccountIdMapping accountId) {
        EmailTypeBase emailTypeBase = null;
        for (Map.Entry<String, EmailTypeBase> entry : this.accountProvider.readAllForType(AccountType.POP_IMAP).entrySet()) {
            if (entry.getKey().equals(accountId.getMobiControlId())) {
                emailTypeBase = entry.getValue();
                break;
            }
        }
        return emailTypeBase;
    }

    // Modes 1 and 2 share one path: if no LG account exists for the native id, deleteAccountById
    // is called for it. The configuration error is then sent only when AccountHelper.canUseAccount
    // allows it. Mode 3 only logs a warning and other modes do nothing.
    private void handleConfigMode(Context context, int configMode, AccountType accountType, String configAccount, int errorCode) {
        switch (configMode) {
            case 1:
            case 2:
                if (!AccountHelper.hasLgAccount(context, configAccount)) {
                    this.logger.debugf("[%s] Account has never been added", this.getClass().getSimpleName());
                    this.accountHandler.deleteAccountById(configAccount);
                }
                if (AccountHelper.canUseAccount(context, configMode, configAccount, errorCode)) {
                    this.accountHandler.sendConfigError(configMode, accountType, errorCode);
                }
                break;
            case 3:
                this.logger.warningf("[%s] Failed to delete IMAP/POP3 account", this.getClass().getSimpleName());
                break;
            default:
                break;
        }
    }
}
