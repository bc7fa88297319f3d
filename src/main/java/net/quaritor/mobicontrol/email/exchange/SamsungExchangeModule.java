/*
 * Adds the Samsung MDM 2 e-mail bindings on top of the NitroDesk ones. configure() makes the
 * Exchange account policy available through the policy provider binder. It also binds the Exchange
 * processor, both account change listeners and the mail client launcher as single instances. The
 * processor map gains the Exchange account manager and, through configurePopImap(), a POP/IMAP
 * handler. The MDM 3 and MDM 4 modules subclass this one and replace only that hook.
 */
package net.quaritor.mobicontrol.email.exchange;

import android.app.enterprise.ExchangeAccountPolicy;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.container.InjectedPolicyFactory;
import net.quaritor.mobicontrol.email.EmailProcessor;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.exchange.sync.ExchangeAccountManager;
import net.quaritor.mobicontrol.email.exchange.sync.ExchangeProcessor;
import net.quaritor.mobicontrol.email.popimap.EmailAccountChangeListener;
import net.quaritor.mobicontrol.email.popimap.PopImapNativeAccountHandler;
import net.quaritor.mobicontrol.email.popimap.PopImapNativeProcessor;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * E-mail policies of a Samsung MDM 2 device: Exchange accounts through its Exchange account policy,
 * POP/IMAP accounts through its e-mail account policy by native account number, and the vendor's
 * account result broadcasts.
 */
@ConfigRecipes(recipes = {DeviceModel.SAMSUNG_MDM2, DeviceModel.SAMSUNG_MDM21})
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName("exchange")
public class SamsungExchangeModule extends GenericExchangeModule {

    @Override
    protected void configure() {
        super.configure();
        // The policy object comes from InjectedPolicyFactory rather than being built by Guice from
        // a constructor.
        getPolicyProviderBinder().bindPolicy(ExchangeAccountPolicy.class).toFactory(InjectedPolicyFactory.of(ExchangeAccountPolicy.class));
        bind(ExchangeProcessor.class).in(Singleton.class);
        bind(ExchangeAccountChangeListener.class).in(Singleton.class);
        bind(EmailAccountChangeListener.class).in(Singleton.class);
        bind(EmailClientLauncher.class).in(Singleton.class);
    }

    @Override
    protected void configureMappedBindings(MapBinder<AccountType, EmailProcessor> emailProcessor) {
        super.configureMappedBindings(emailProcessor);
        emailProcessor.addBinding(AccountType.EXCHANGE).to(ExchangeAccountManager.class).in(Singleton.class);
        configurePopImap(emailProcessor);
    }

    // Adds the POP_IMAP map entry and binds its matching processor together, so an override swaps
    // both at once. A Guice MapBinder rejects a second binding for one key, so an override must
    // replace this method, not call it and then add its own entry.
    protected void configurePopImap(MapBinder<AccountType, EmailProcessor> emailProcessor) {
        emailProcessor.addBinding(AccountType.POP_IMAP).to(PopImapNativeAccountHandler.class).in(Singleton.class);
        bind(PopImapNativeProcessor.class).in(Singleton.class);
    }
}
