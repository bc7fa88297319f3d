/*
 * Guice module for device-admin builds that adds app-control bindings on top of the base module.
 * It binds Plus managers for applications, installation and launch control, the default blacklist
 * and installation-info managers, the enterprise whitelist manager, a null lock manager and a
 * provider-built run manager, each as a singleton. It also registers the install and uninstall
 * script commands.
 */
package net.quaritor.mobicontrol.appcontrol;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.application.ActivityManagerAdapter;
import net.quaritor.mobicontrol.appcontrol.command.MdmInstallCommand;
import net.quaritor.mobicontrol.appcontrol.command.MdmUninstallCommand;
import net.quaritor.mobicontrol.ay.command.MdmInstallCommandProvider;
import net.quaritor.mobicontrol.injection.DeviceAdminModuleMarker;
import net.quaritor.mobicontrol.injection.ModuleName;

@DeviceAdminModuleMarker
@ModuleName("app-control")
public class EnterpriseAppManagerModule extends BaseManagedApplicationControlModule {
	@Override
	protected void configure() {
		super.configure();
		bind(ApplicationLockManager.class).to(NullApplicationLockManager.class).in(Singleton.class);
		// Guice treats javax.inject.Singleton and com.google.inject.Singleton alike, so the mixed
		// scope annotations here give the same singleton scope.
		bind(ApplicationManager.class).to(PlusApplicationManager.class).in(com.google.inject.Singleton.class);
		bind(ActivityManagerAdapter.class).in(com.google.inject.Singleton.class);
		bind(ApplicationInstallationManager.class).to(PlusApplicationInstallationManager.class).in(com.google.inject.Singleton.class);
		// The package manager adapter comes from the package-manager-adapter modules.
		bind(ApplicationControlManager.class).to(PlusApplicationControlManager.class).in(Singleton.class);
		bind(ApplicationBlackListManager.class).to(DefaultApplicationBlackListManager.class).in(Singleton.class);
		bind(BaseApplicationWhitelistManager.class).to(EnterpriseApplicationWhitelistManager.class).in(Singleton.class);
		bind(ApplicationInstallationInfoManager.class).to(DefaultInstallationInfoManager.class).in(Singleton.class);
		bind(ApplicationRunManager.class).toProvider(ApplicationRunManagerProvider.class).in(Singleton.class);
		// The agent upgrade's install: its variant says by the agent's signature how the upgrade ends.
		getScriptCommandBinder().addBinding(MdmInstallCommand.NAME).toProvider(MdmInstallCommandProvider.class);
		// Uninstall is bound directly to its class, while install goes through a provider.
		getScriptCommandBinder().addBinding(MdmUninstallCommand.NAME).to(MdmUninstallCommand.class);
	}
}
