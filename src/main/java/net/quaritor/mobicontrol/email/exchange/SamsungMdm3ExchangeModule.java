/*
 * Samsung MDM 3 variant of the Samsung e-mail module: every binding is inherited except the
 * POP/IMAP hook. That hook maps POP_IMAP to the mapped account handler and binds the mapped
 * processor, both as single instances. Because the override does not call super, this module does
 * not bind the base module's native handler and processor.
 */
package net.quaritor.mobicontrol.email.exchange;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.email.EmailProcessor;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.popimap.PopImapMappedAccountHandler;
import net.quaritor.mobicontrol.email.popimap.PopImapMappedProcessor;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Samsung MDM 3: POP/IMAP accounts are created with their full settings and known by their
 * address, server, protocol and user.
 */
@ConfigRecipes(recipes = DeviceModel.SAMSUNG_MDM3)
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName("exchange")
public class SamsungMdm3ExchangeModule extends SamsungExchangeModule {

    @Override
    protected void configurePopImap(MapBinder<AccountType, EmailProcessor> emailProcessor) {
        emailProcessor.addBinding(AccountType.POP_IMAP).to(PopImapMappedAccountHandler.class).in(Singleton.class);
        bind(PopImapMappedProcessor.class).in(Singleton.class);
    }
}
