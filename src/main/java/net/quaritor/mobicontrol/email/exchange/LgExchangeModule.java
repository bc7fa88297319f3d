/*
 * Adds the LG e-mail bindings on top of the NitroDesk ones. The processor map gains an Exchange
 * account manager and an LG POP/IMAP account manager. The LG POP/IMAP manager, the Exchange
 * processor and the POP/IMAP error processor are each bound as one instance. The annotations name
 * the LG MDM models and the LG vendor this module is listed for.
 */
package net.quaritor.mobicontrol.email.exchange;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.email.EmailProcessor;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.exchange.sync.ExchangeAccountManager;
import net.quaritor.mobicontrol.email.exchange.sync.ExchangeProcessor;
import net.quaritor.mobicontrol.email.popimap.LgPopImapAccountManager;
import net.quaritor.mobicontrol.email.popimap.PopImapErrorProcessor;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * E-mail policies of an LG MDM device: Exchange and POP/IMAP accounts through the LG MDM
 * configurations, whose results come back as LG broadcasts.
 */
@ConfigRecipes(recipes = {DeviceModel.LG_MDM1, DeviceModel.LG_MDM2, DeviceModel.LG_MDM31})
@ConfigSet(configs = Vendor.LG)
@ModuleName("exchange")
public class LgExchangeModule extends GenericExchangeModule {

    @Override
    protected void configure() {
        // Keeps every binding the base module makes; leaving this call out would drop them.
        super.configure();
        bind(LgPopImapAccountManager.class).in(Singleton.class);
        bind(ExchangeProcessor.class).in(Singleton.class);
        bind(PopImapErrorProcessor.class).in(Singleton.class);
    }

    @Override
    protected void configureMappedBindings(MapBinder<AccountType, EmailProcessor> emailProcessor) {
        super.configureMappedBindings(emailProcessor);
        emailProcessor.addBinding(AccountType.EXCHANGE).to(ExchangeAccountManager.class).in(Singleton.class);
        // This entry has no scope of its own, but it links to the LgPopImapAccountManager binding,
        // which configure() makes a singleton. The map and direct injections therefore share one
        // instance.
        emailProcessor.addBinding(AccountType.POP_IMAP).to(LgPopImapAccountManager.class);
    }
}
