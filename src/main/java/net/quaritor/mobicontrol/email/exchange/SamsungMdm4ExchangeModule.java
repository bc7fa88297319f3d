/*
 * Samsung variant for the MDM 4 and MDM 5 models named in its annotations. It extends the base
 * Samsung module directly, not the MDM 3 one, so nothing of the MDM 3 hook carries over. Its
 * POP/IMAP hook maps POP_IMAP to the pending account handler and binds the pending processor, both
 * as single instances, in place of the native pair.
 */
package net.quaritor.mobicontrol.email.exchange;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.email.EmailProcessor;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.popimap.PopImapPendingAccountHandler;
import net.quaritor.mobicontrol.email.popimap.PopImapPendingProcessor;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Samsung MDM 4 and later: as MDM 3, and deleting a POP/IMAP account also drops it when it still
 * waits for the user.
 */
@ConfigRecipes(recipes = {DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5})
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName("exchange")
public class SamsungMdm4ExchangeModule extends SamsungExchangeModule {

    @Override
    protected void configurePopImap(MapBinder<AccountType, EmailProcessor> emailProcessor) {
        emailProcessor.addBinding(AccountType.POP_IMAP).to(PopImapPendingAccountHandler.class).in(Singleton.class);
        bind(PopImapPendingProcessor.class).in(Singleton.class);
    }
}
