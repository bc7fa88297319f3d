/*
 * Guice module, marked with two Samsung MDM device recipes and the Samsung vendor set, that binds
 * EmailAccountPolicy to a provider built by InjectedPolicyFactory.
 */
package net.quaritor.mobicontrol.email.popimap;

import android.app.enterprise.EmailAccountPolicy;

import net.quaritor.mobicontrol.container.InjectedPolicyFactory;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Guice module for Samsung email policy.
 */
@ConfigRecipes(value = {DeviceModel.SAMSUNG_MDM2, DeviceModel.SAMSUNG_MDM21})
@ConfigSet(value = Vendor.SAMSUNG)
@ModuleName(value = "samsung-email-addon")
public class SamsungEmailPolicyModule extends BindingModule {
    @Override
    protected void configure() {
        // The policy binding is registered before configureExtras, an empty protected hook that
        // subclasses can override to add bindings.
        registerEmailPolicy();
        configureExtras();
    }

    protected void registerEmailPolicy() {
        // Binds on the policy provider binder from BindingModule, so the policy instance comes
        // from InjectedPolicyFactory.
        getPolicyProviderBinder().bind(EmailAccountPolicy.class).toProvider(InjectedPolicyFactory.of(EmailAccountPolicy.class));
    }

    protected void configureExtras() {
    }
}
