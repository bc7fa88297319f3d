/*
 * Supplies ExchangeService instances backed by the LG config manager; each get or createManager
 * call builds a new LgExchangeActiveSyncManager over the same context, logger and config manager.
 * The constructor also registers an LgExchangeConfigReceiver for the LG EAS config error
 * broadcast, so errors are received from the moment the provider exists. The registry, mapping
 * store, pending action manager, configuration and message bus are passed only to that receiver.
 */
package net.quaritor.mobicontrol.email.exchange;

import android.content.Context;
import android.content.IntentFilter;

import com.google.inject.Inject;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.email.EmailReaderRegistry;
import net.quaritor.mobicontrol.email.LgExchangeConfigManager;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.email.pending.EmailPendingActionManager;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeConfiguration;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

/**
 * LG EAS manager provider.
 */
public class LgExchangeManagerProvider implements Provider {

    private final Context context;
    private final LogDispatcher logger;
    private final LgExchangeConfigManager emailAccountService;

    @Override
    public Object get() {
        // Raw Provider type, so callers receive an Object and must cast it to ExchangeService.
        return createManager();
    }

    @Inject
    public LgExchangeManagerProvider(@NotNull LgExchangeConfigManager emailAccountService,
                                     @NotNull EmailReaderRegistry emailReaderRegistry,
                                     @NotNull AccountIdMappingStore accountIdMappingStore,
                                     @NotNull EmailPendingActionManager pendingActionManager,
                                     @NotNull ExchangeConfiguration exchangeConfiguration,
                                     @NotNull MessageBus messageBus,
                                     @NotNull Context context,
                                     @NotNull LogDispatcher logger) {
        this.context = context;
        this.logger = logger;
        this.emailAccountService = emailAccountService;
        // Registration runs once per constructed provider, and each instance registers its own
        // receiver with the context.
        this.context.registerReceiver(
                new LgExchangeConfigReceiver(pendingActionManager,
                        emailReaderRegistry,
                        accountIdMappingStore,
                        exchangeConfiguration,
                        messageBus,
                        logger),
                new IntentFilter("com.lge.mdm.intent.action.EMAIL_EAS_CONFIG_ERROR"));
    }

    public ExchangeService createManager() {
        // Each call builds a fresh manager; all managers share only these three references.
        return new LgExchangeActiveSyncManager(emailAccountService, context, logger);
    }
}
