/*
 * Receives bus messages and hands them to the executor, which then acts only on those addressed to
 * the POP/IMAP processor destination. An "apply_configuration" message fills the stored settings
 * for its emailSettingsId with the credentials it carries and asks the processor to create the
 * account. A "cancel_configuration" message makes the processor send a device error naming the
 * settings id and the email address. Other destinations and actions are ignored. The stored
 * settings are read again from the registry for each message.
 */
package net.quaritor.mobicontrol.email.popimap.processor;

import android.text.TextUtils;

import java.util.Map;

import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.email.EmailReaderRegistry;
import net.quaritor.mobicontrol.email.EmailTypeBase;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.popimap.configuration.PopImapAccount;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for imap-pop3 messages.
 */
public abstract class PopImapListener implements MessageReceiver {

    /**
     * Receives the createAccount and reportError calls.
     */
    private final BasePopImapProcessor processor;
    private final EmailReaderRegistry settingsStore;
    private final TaskExecutor executor;
    private final FeatureReportService statusReporter;
    private final LogDispatcher logger;

    public PopImapListener(@NotNull final BasePopImapProcessor processor,
                           @NotNull final EmailReaderRegistry settingsStore,
                           @NotNull final TaskExecutor executor,
                           @NotNull final FeatureReportService statusReporter,
                           @NotNull final LogDispatcher logger) {

        this.processor = processor;
        this.settingsStore = settingsStore;
        this.executor = executor;
        this.statusReporter = statusReporter;
        this.logger = logger;
    }

    /**
     * Receives processor messages and handles them on the executor.
     * @param message Message object.
     * @throws MessageException
     */
    @Override
    public void receive(final Message2 message) throws MessageException {
        // receive returns as soon as the task is queued, so the handling runs later on the
        // executor and not on the sender's thread.
        executor.execute(new PipelineTask<Object, Throwable>() {
            @Override
            protected void executeInternal() throws Throwable {
                if (message.isDestination("net.quaritor.mobicontrol.email.popimap.Processor")) {
                    if (message.isAction("apply_configuration")) {
                        handleApplyConfiguration(message);
                    } else if (message.isAction("cancel_configuration")) {
                        handleAccountRemoved(message);
                    }
                }
            }
        });

    }

    /**
     * reportError takes the account name first, so the message text becomes " {email;settingsId}".
     * Nothing else is changed here.
     */
    private void handleAccountRemoved(final Message2 message) {
        logger.infof("[BasePopImapProcessorServiceListener][receive] message: %s", message);

        String accountId = message.getExtras().getString("emailSettingsId");
        String username = message.getExtras().getString("emailAddress");

        processor.reportError(accountId, username);
        logger.debug("[BasePopImapProcessorServiceListener][receive] Removing info key to invalidate policy");
    }

    final void handleApplyConfiguration(final Message2 message) {
        logger.infof("[BasePopImapProcessorServiceListener][receive] message: %s", message);
        // All POP_IMAP settings are read and one is picked by emailSettingsId. An unknown id only
        // logs a warning, and no status is reported for it.
        Map<String, EmailTypeBase> accounts = settingsStore.readAllForType(AccountType.POP_IMAP);
        String accountId = message.getExtras().getString("emailSettingsId");
        String password = message.getExtras().getString("emailPassword");
        String username = message.getExtras().getString("emailUserName");
        String emailAddress = message.getExtras().getString("emailAddress");
        String outUsername = message.getExtras().getString("emailOutUserName");
        String outPassword = message.getExtras().getString("emailOutPassword");

        EmailTypeBase emailTypeBase = accounts.get(accountId);

        if (emailTypeBase == null) {
            logger.warningf("[BasePopImapProcessorServiceListener][receive] No account settings found for {emailSettingsId=%s}", accountId);
        } else {
            PopImapAccount account = (PopImapAccount) emailTypeBase;
            account.setEmailAddress(emailAddress);
            account.setPassword(password);
            account.setUserName(username);
            account.setOutgoingUserName(outUsername);
            // An empty or missing outgoing password falls back to the incoming one; the outgoing
            // user name has no fallback. createAccount is called directly, so these passwords skip
            // the decoding that createPendingAccounts applies.
            account.setOutgoingPassword(!TextUtils.isEmpty(outPassword) ? outPassword : password);

            try {
                processor.createAccount(account);
                // SUCCESS here means createAccount returned without throwing. A "BAD_ACCOUNT"
                // result is marked as failed only at container level, inside createAccount.
                statusReporter.updateStatus(
                        PayloadType.Exchange,
                        account.getId(),
                        ReportResult.SUCCESS
                );

            } catch (Exception e) {
                logger.errorWithCause("[BasePopImapProcessorServiceListener][receive] Error - %s", e);
                statusReporter.updateStatus(
                        PayloadType.Exchange,
                        account.getId(),
                        ReportResult.FAILURE
                );
            }

            // Scheduled once after either outcome, but not when the settings id was not found.
            statusReporter.scheduleSend();
        }
    }
}
