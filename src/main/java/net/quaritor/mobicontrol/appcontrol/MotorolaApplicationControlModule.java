/*
 * Guice module for the app-control feature on Motorola config sets, gated by a version requirement
 * with minor 9. After the base module's bindings, it binds each application-management interface
 * to a Motorola-specific or generic implementation as a singleton. It also registers the install
 * and uninstall script commands.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.command.MdmInstallCommand;
import net.quaritor.mobicontrol.appcontrol.command.MdmUninstallCommand;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.EnabledModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;
import net.quaritor.mobicontrol.model.Vendor;

@VersionRequirement(minor = 9)
@ConfigSet(configs = Vendor.MOTOROLA)
@ModuleName(name = "app-control")
@EnabledModule
public class MotorolaApplicationControlModule extends BaseManagedApplicationControlModule {
    @Override
    protected void configure() {
        // The base module's bindings are set up first, and the bindings below are added to them.
        super.configure();

        bind(ApplicationBlackListManager.class).to(DefaultApplicationBlackListManager.class).in(Singleton.class);
        bind(ApplicationManager.class).to(PlusApplicationManager.class).in(javax.inject.Singleton.class);
        // Application locking is bound to a null implementation for these devices.
        bind(ApplicationLockManager.class).to(NullApplicationLockManager.class).in(javax.inject.Singleton.class);
        bind(ApplicationControlManager.class).to(PlusApplicationControlManager.class).in(javax.inject.Singleton.class);
        // Installation goes through MotoApplicationInstallationManager, which blocks on the
        // external installer service.
        bind(ApplicationInstallationManager.class).to(MotoApplicationInstallationManager.class).in(javax.inject.Singleton.class);
        bind(ApplicationInstallationInfoManager.class).to(DefaultInstallationInfoManager.class).in(Singleton.class);
        // The run manager instance comes from a provider rather than a direct class binding.
        bind(ApplicationRunManager.class).toProvider(ApplicationRunManagerProvider.class).in(javax.inject.Singleton.class);
        bind(PlusApplicationInstallationBlocker.class).in(javax.inject.Singleton.class);
        // The whitelist manager here is the enterprise implementation, not
        // Mdm21ApplicationWhitelistManager.
        bind(BaseApplicationWhitelistManager.class).to(EnterpriseApplicationWhitelistManager.class).in(javax.inject.Singleton.class);

        // Scripts reach the MDM commands by the names "install" and "uninstall".
        getScriptCommandBinder().addBinding("install").to(MdmInstallCommand.class).in(javax.inject.Singleton.class);
        getScriptCommandBinder().addBinding("uninstall").to(MdmUninstallCommand.class).in(javax.inject.Singleton.class);
    }
}
