/*
 * Subscribes to two MessageBus actions and turns each message into a PipelineTask handed to the
 * TaskExecutor. Exchange processor messages either pass an ExchangeAccount from the bundle to
 * ExchangeAccountManager.createOrUpdateAccount ("apply_configuration") or send the server a
 * cancelled-configuration error ("cancel_configuration"). The post-startup lifecycle message
 * forces the system Exchange id to be fetched and stored again.
 */
package net.quaritor.mobicontrol.email.exchange.sync;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.email.EmailTypeBase;
import net.quaritor.mobicontrol.email.account.EmailErrorMessages;
import net.quaritor.mobicontrol.email.exchange.configuration.BaseExchangeAccount;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeAccount;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

import org.jetbrains.annotations.NotNull;

@AutoRegister
public class ExchangeMessageHandler {
    final ExchangeAccountManager accountManager;

    private final TaskExecutor taskExecutor;
    final Context context;
    final MessageBus messageBus;

    final LogDispatcher logger;

    @Inject
    public ExchangeMessageHandler(@NotNull ExchangeAccountManager accountManager,
                                  @NotNull TaskExecutor taskExecutor,
                                  @NotNull Context context,
                                  @NotNull MessageBus messageBus, @NotNull LogDispatcher logger) {
        this.accountManager = accountManager;
        this.taskExecutor = taskExecutor;
        this.context = context;
        this.messageBus = messageBus;
        this.logger = logger;
    }

    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.eas.Processor"))
    public void onExchangeMessage(Message2 msg) throws MessageException {
        // Messages of any action are logged here; only two action names cause work in the task.
        logger.infof("[%s][onExchangeProcessor] message: %s", getClass().getSimpleName(), msg);
        final Bundle bundle = msg.getExtras();
        final String actionName = msg.getAction();

        // A message without extras is logged and dropped; no task is queued.
        if (bundle == null) {
            logger.errorf("[%s][onExchangeProcessor] No bundle in message", getClass().getSimpleName());
        } else {
            // Bundle and action are captured as finals for use inside the task; action names other
            // than the two below are ignored.
            taskExecutor.execute(new PipelineTask<Object, Throwable>() {
                @Override
                protected void executeInternal() {
                    try {
                        if ("apply_configuration".equals(actionName)) {
                            Parcelable exchangeSettings = bundle.getParcelable("settings");
                            // The "settings" parcelable is expected to be an ExchangeAccount.
                            ExchangeAccount settings = (ExchangeAccount) exchangeSettings;
                            accountManager.createOrUpdateAccount(settings);
                        } else if ("cancel_configuration".equals(actionName)) {
                            String emailSettingId = bundle.getString("emailSettingsId");
                            // Builds a suffix like " {E;ID}" from the email address and settings
                            // id in the bundle so the server can tell which account was cancelled.
                            String messageString = " {" + bundle.getString("emailAddress") + ";" + emailSettingId + "}";
                            String message = context.getString(EmailErrorMessages.getCancelledErrorResource("email")) + messageString;
                            // Reported with ERROR severity, unlike the WARN severity
                            // ExchangeAccountManager uses for its own errors.
                            messageBus.sendMessage(DsMessage.createWithSeverity(message, SecurityEventType.DEVICE_ERROR, MessageSeverity.ERROR));
                        }
                    } catch (FeatureException e) {
                        // Only FeatureException is caught; it is logged at debug level and the
                        // message is not reported further from here.
                        logger.debugf("[%s][onExchangeProcessor] Error %s", getClass().getSimpleName(), e);
                    }
                }
            });
        }
    }

    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.lifecycle.post_startup"))
    public void onPostStartup(Message2 msg) {
        taskExecutor.execute(new PipelineTask<Object, Throwable>() {
            @Override
            protected void executeInternal() {
                // force true refetches the id on each startup even when one is already stored.
                accountManager.storeSystemExchangeId(true);
            }
        });
    }

    @NotNull
    protected Map<String, EmailTypeBase> mapAccountById(@NotNull BaseExchangeAccount account) {
        Map<String, EmailTypeBase> accountsMap = new HashMap<String, EmailTypeBase>();
        if (account.getId() != null) {
            accountsMap.put(account.getId(), account);
        }

        return accountsMap;
    }

    protected ExchangeAccountManager getAccountManager() {
        return this.accountManager;
    }

    protected TaskExecutor getTaskExecutor() {
        return this.taskExecutor;
    }

    protected LogDispatcher getLogger() {
            return this.logger;
    }
}
