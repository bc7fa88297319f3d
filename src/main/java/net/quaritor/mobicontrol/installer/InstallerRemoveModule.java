/*
 * Guice module for the "installer-remove" slot in the generic config set. It binds the installer
 * remover to its admin-gated variant as a singleton.
 */
package net.quaritor.mobicontrol.installer;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.Vendor;

@ConfigSet(configs = {Vendor.GENERIC})
@ModuleName("installer-remove")
public class InstallerRemoveModule extends BindingModule {

    @Override
    protected void configure() {
        // Requests for BaseUninstallInstaller resolve to one shared AdminUninstallInstaller, so
        // its synchronized pass lock covers all users.
        bind(BaseUninstallInstaller.class).to(AdminUninstallInstaller.class).in(Singleton.class);
        // Hides the installers' launcher icons while the agent is device admin.
        bind(HideInstallerAgent.class).in(Singleton.class);
    }
}
