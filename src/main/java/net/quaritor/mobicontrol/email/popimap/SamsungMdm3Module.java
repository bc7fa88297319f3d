/*
 * Binding module chosen through its annotations for the Samsung MDM3 device recipe under the
 * Samsung vendor config. It binds SamsungMdm3EmailAddon as a singleton and registers an
 * EmailPolicy provider built by InjectedPolicyFactory, which is what lets the addon's PolicyLookup
 * resolve EmailPolicy per container.
 */
package net.quaritor.mobicontrol.email.popimap;

import android.app.enterprise.EmailPolicy;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.container.InjectedPolicyFactory;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

@ConfigRecipes(recipes = DeviceModel.SAMSUNG_MDM3)
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName(value = "samsung-email-addon")
public class SamsungMdm3Module extends BaseEmailAddonModule {

    @Override
    protected void bindEmailAddon() {
        bind(SamsungMdm3EmailAddon.class).in(Singleton.class);
    }

    @Override
    protected void configurePolicies() {
        // The base policy bindings are registered first; the EmailPolicy binding is then added to
        // the same provider binder.
        super.configurePolicies();
        getPolicyProviderBinder().addBinding(EmailPolicy.class).toFactory(InjectedPolicyFactory.of(EmailPolicy.class));
    }
}
