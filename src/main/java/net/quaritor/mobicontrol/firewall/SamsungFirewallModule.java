/*
 * Wires the firewall feature into the injector for the device models and vendor named in the class
 * annotations. FirewallSettingsProcessor handles the settings, and FirewallSettingsHandler becomes
 * an apply handler. Two proxy script commands are also added.
 */
package net.quaritor.mobicontrol.firewall;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.container.InjectedPolicyFactory;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * The firewall of Samsung devices: apply "Firewall", setfirewallproxy and setfirewallproxystate.
 */
@ConfigRecipes({DeviceModel.SAMSUNG_MDM2, DeviceModel.SAMSUNG_MDM21, DeviceModel.SAMSUNG_MDM3, DeviceModel.SAMSUNG_MDM4,
        DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5})
@ConfigSet(Vendor.SAMSUNG)
@ModuleName("firewall")
public class SamsungFirewallModule extends BindingModule {
    @Override
    protected void configure() {
        // Singleton scope makes the policy factory and every injection point share one
        // SamsungFirewallManager.
        bind(FirewallManager.class).to(SamsungFirewallManager.class).in(Singleton.class);
        // Adds FirewallManager to the container policy factory map, with the factory built by
        // InjectedPolicyFactory.of for that type.
        getPolicyProviderBinder().bindPolicy(FirewallManager.class).toFactory(InjectedPolicyFactory.of(FirewallManager.class));
        bind(FirewallSettingsProcessor.class).in(Singleton.class);
        // The qualified FeatureProcessor key links to the singleton bound just above, so both keys
        // yield the same processor instance.
        bind(FeatureProcessor.class).annotatedWith(FirewallQualifier.class).to(FirewallSettingsProcessor.class);
        getApplyCommandBinder().addBinding(FirewallSettingsHandler.NAME).to(FirewallSettingsHandler.class);
        getScriptCommandBinder().addBinding(FirewallProxyCommand.COMMAND_NAME).to(FirewallProxyCommand.class);
        getScriptCommandBinder().addBinding(FirewallProxyStateCommand.COMMAND_NAME).to(FirewallProxyStateCommand.class);
    }
}
