/*
 * Binding module registered under the name "app-container". It binds the installation manager and
 * blacklist manager policies to factories built by InjectedPolicyFactory.of with each interface
 * class, so each is looked up per container.
 */
package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.container.InjectedPolicyFactory;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;

@ModuleName(value = "app-container")
public class DefaultApplicationContainerModule extends BindingModule {

    @Override
    protected void configure() {
        getPolicyProviderBinder()
                .bindPolicy(ApplicationInstallationManager.class)
                .toFactory(InjectedPolicyFactory.of(ApplicationInstallationManager.class));
        // The blacklist processor looks the blacklist manager up per container the same way.
        getPolicyProviderBinder()
                .bindPolicy(ApplicationBlackListManager.class)
                .toFactory(InjectedPolicyFactory.of(ApplicationBlackListManager.class));
    }

}
