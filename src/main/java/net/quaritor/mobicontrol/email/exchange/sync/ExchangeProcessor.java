/*
 * Handles Exchange bus messages: after the base handler has processed a message, it takes an
 * ExchangeAccount from the "settings" extra. Then, on the task executor, it creates or updates
 * that account only when the account manager cannot resolve a native id for it. Messages without
 * that extra end after logging.
 */
package net.quaritor.mobicontrol.email.exchange.sync;

import android.content.Context;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.email.exchange.configuration.BaseExchangeAccount;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeAccount;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

import org.jetbrains.annotations.NotNull;

@AutoRegister
public class ExchangeProcessor extends ExchangeMessageHandler {

    @Inject
    public ExchangeProcessor(@NotNull ExchangeAccountManager accountManager, @NotNull TaskExecutor taskExecutor,
                             @NotNull Context context, @NotNull MessageBus bus,
                             @NotNull LogDispatcher logger) {
        super(accountManager, taskExecutor, context, bus, logger);
    }

    @Override
    public void onExchangeMessage(Message2 message) throws MessageException {
        getLogger().infof("[%s][onExchangeProcessor] message: %s", getClass().getSimpleName(), message);

        // The base handler runs first for every message, including ones that carry no settings.
        super.onExchangeMessage(message);

        Bundle payload = message.getExtras();
        // A message with no extras and one whose extras lack "settings" both leave account null.
        final ExchangeAccount account = payload == null ? null : (ExchangeAccount) payload.get("settings");
        // A message without settings is logged after the base handler has seen it, and goes no further.
        if (account == null) {
            getLogger().errorf("[%s][onConfigComplete] No EAS settings in bundle", getClass().getSimpleName());
            return;
        }

        // The account check and update run as a pipeline task on the executor, not inside the
        // message callback.
        getTaskExecutor().execute(new PipelineTask<Object, Throwable>() {
            @Override
            protected void executeInternal() throws Throwable {
                try {
                    // An account whose native id resolves is left as it is; only one with no
                    // resolvable native id is passed to createOrUpdateAccount.
                    boolean presentInDb = getAccountManager().resolveNativeAccountId((BaseExchangeAccount) account).isPresent();
                    if (!presentInDb) {
                        getLogger().debugf("[%s][onConfigComplete] Reapplying policies", getClass().getSimpleName());
                        getAccountManager().createOrUpdateAccount(account);
                    }
                } catch (FeatureException e) {
                    // Only FeatureException is caught and logged; any other Throwable leaves
                    // executeInternal and reaches the pipeline.
                    getLogger().errorf("[%s][onConfigComplete] Failed to reapply EAS policy", getClass().getSimpleName(), e);
                }
            }
        });
    }
}
