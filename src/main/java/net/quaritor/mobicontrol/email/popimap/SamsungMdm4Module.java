/*
 * Binding module for the Samsung MDM4, MDM 4.01 and MDM5 recipes under the Samsung vendor config.
 * It uses the same module name as the MDM3 module. It binds SamsungMdm4EmailAddon as a singleton
 * and registers the EmailPolicy provider through InjectedPolicyFactory, as the MDM3 module does.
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

@ConfigRecipes(recipes = {DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5})
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName(value = "samsung-email-addon")
public class SamsungMdm4Module extends BaseEmailAddonModule {

    @Override
    protected void bindEmailAddon() {
        // Binding the MDM4 subclass is what adds the HTML-email restriction on top of forwarding
        // for these models.
        bind(SamsungMdm4EmailAddon.class).in(Singleton.class);
    }

    @Override
    protected void configurePolicies() {
        super.configurePolicies();
        getPolicyProviderBinder().addBinding(EmailPolicy.class).toFactory(InjectedPolicyFactory.of(EmailPolicy.class));
    }
}
