/*
 * Guice module that wires the email and Exchange feature. It binds singletons for the mapping
 * store, the pending-action manager, the policy manager and the agent client, and it registers
 * script commands, apply commands, a snapshot item and pending-action workers. ExchangeService is
 * obtained through its provider. Two account-type maps are declared here for subclasses to extend:
 * the reader map gets POP_IMAP and EXCHANGE entries before configureAccountBindings runs, while
 * the processor map holds only what configureMappedBindings adds.
 */
package net.quaritor.mobicontrol.email.exchange;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.command.exchange.ConfigureExchangeCommand;
import net.quaritor.mobicontrol.command.exchange.WipeExchangeCommand;
import net.quaritor.mobicontrol.email.EmailAccountTypeBinding;
import net.quaritor.mobicontrol.email.EmailPolicyManager;
import net.quaritor.mobicontrol.email.EmailProcessor;
import net.quaritor.mobicontrol.email.EmailReaderRegistry;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.commands.NitrodeskAgentClient;
import net.quaritor.mobicontrol.email.pending.EmailPendingActionManager;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeConfiguration;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeIdsSource;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeIdsStore;
import net.quaritor.mobicontrol.email.exchange.password.EasPasswordFragment;
import net.quaritor.mobicontrol.email.popimap.configuration.PopImapConfigReader;
import net.quaritor.mobicontrol.email.popimap.pending.PopImapPendingAction;
import net.quaritor.mobicontrol.email.snapshot.ExchangeIdsSnapshotItem;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

public abstract class ExchangeModule extends BindingModule {
    @Override
    protected void configure() {
        bind(AccountIdMappingStore.class).in(Singleton.class);
        bind(EmailPendingActionManager.class).in(Singleton.class);

        // Script command names are the map keys used to look up handlers, so each string must
        // match exactly the name a script sends.
        getScriptCommandBinder().addBinding("__wipeexchange").to(WipeExchangeCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("__configureexhange").to(ConfigureExchangeCommand.class).in(Singleton.class);

        bind(ExchangeIdsSource.class)
                .to(ExchangeIdsStore.class).in(Singleton.class);

        bind(EmailPolicyManager.class).in(Singleton.class);
        // Apply keys reuse the constants declared on the command classes, so a binding and its
        // command class keep the same key.
        getApplyCommandBinder().addBinding(EasApplyCommand.EAS_KEY)
                .to(EasApplyCommand.class).in(Singleton.class);
        getApplyCommandBinder().addBinding(WipeEasApplyCommand.WIPE_KEY)
                .to(WipeEasApplyCommand.class).in(Singleton.class);

        // The snapshot item has no scope, so Guice creates a new instance for each injection.
        getSnapshotItemBinder().addBinding(ExchangeIdsSnapshotItem.SNAPSHOT_KEY).to(ExchangeIdsSnapshotItem.class);
        getPendingActionWorkerBinder().addBinding(PendingActionType.EAS).to(EasPasswordFragment.class);
        getPendingActionWorkerBinder().addBinding(PendingActionType.EMAIL).to(PopImapPendingAction.class);
        // The singleton scope applies to the instance the provider returns, so
        // ExchangeServiceProvider is asked for the service only once.
        bind(ExchangeService.class).toProvider(ExchangeServiceProvider.class).in(Singleton.class);
        bind(NitrodeskAgentClient.class).in(Singleton.class);

        // MapBinder keys must be unique; if a subclass adds POP_IMAP or EXCHANGE again in
        // configureAccountBindings, Guice fails when the injector is created unless duplicates are
        // permitted.
        MapBinder<AccountType, EmailAccountTypeBinding> mapBinder = MapBinder.newMapBinder(binder(), AccountType.class, EmailAccountTypeBinding.class);
        mapBinder.addBinding(AccountType.POP_IMAP).to(PopImapConfigReader.class).in(Singleton.class);
        mapBinder.addBinding(AccountType.EXCHANGE).to(ExchangeConfiguration.class).in(Singleton.class);
        configureAccountBindings(mapBinder);

        bind(EmailReaderRegistry.class).in(Singleton.class);
        // The processor map starts empty here; it contains only the entries that
        // configureMappedBindings adds.
        MapBinder<AccountType, EmailProcessor> messageBinder = MapBinder.newMapBinder(binder(), AccountType.class, EmailProcessor.class);
        configureMappedBindings(messageBinder);
    }

    protected abstract void configureMappedBindings(MapBinder<AccountType, EmailProcessor> emailProcessor);

    protected abstract void configureAccountBindings(MapBinder<AccountType, EmailAccountTypeBinding> emailAccountTypeBindingMap);
}
