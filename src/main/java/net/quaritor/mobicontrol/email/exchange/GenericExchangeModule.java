/*
 * Adds the account types this module serves to two Guice maps keyed by account type. The processor
 * map gets the NitroDesk account manager and the account-binding map gets the NitroDesk
 * configuration, each one instance per injector. The vendor modules extend it and add their own
 * keys through the same overrides, calling super so the NitroDesk entry stays.
 */
package net.quaritor.mobicontrol.email.exchange;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.email.EmailAccountTypeBinding;
import net.quaritor.mobicontrol.email.EmailProcessor;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.exchange.configuration.NitrodeskConfiguration;
import net.quaritor.mobicontrol.email.exchange.sync.NitrodeskAccountManager;
import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * E-mail policies of a device without a vendor mail API: only the NitroDesk mail app's accounts
 * (EAS settings); Exchange and POP/IMAP accounts are reported as not supported.
 */
@ModuleName("exchange")
public class GenericExchangeModule extends ExchangeModule {

    @Override
    protected void configureMappedBindings(MapBinder<AccountType, EmailProcessor> emailProcessor) {
        emailProcessor.addBinding(AccountType.NITRODESK).to(NitrodeskAccountManager.class).in(Singleton.class);
    }

    @Override
    protected void configureAccountBindings(MapBinder<AccountType, EmailAccountTypeBinding> emailAccountTypeBindingMap) {
        emailAccountTypeBindingMap.addBinding(AccountType.NITRODESK).to(NitrodeskConfiguration.class).in(Singleton.class);
    }
}
