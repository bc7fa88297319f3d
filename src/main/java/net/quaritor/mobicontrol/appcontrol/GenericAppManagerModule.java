/*
 * Binds app-control for builds without silent install: the generic application manager, the dummy
 * installation manager (so installs through ApplicationInstallationManager fail) and launch
 * control by the polling blacklist. It adds the shared blacklist, installation-info, whitelist,
 * lock and run-manager bindings, each as a singleton, and registers InstallCommand and
 * GenericUninstallCommand as script commands.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.command.GenericUninstallCommand;
import net.quaritor.mobicontrol.appcontrol.command.InstallCommand;
import net.quaritor.mobicontrol.injection.ModuleName;

@ModuleName("app-control")
public class GenericAppManagerModule extends BaseManagedApplicationControlModule {
	@Override
	protected void configure() {
		super.configure();
		bind(ApplicationManager.class).to(GenericApplicationManager.class).in(Singleton.class);
		bind(ApplicationInstallationManager.class).to(DummyApplicationInstallationManager.class).in(Singleton.class);
		// Launch blocking by polling the top activity.
		bind(ApplicationControlManager.class).to(GenericApplicationControlManager.class).in(Singleton.class);
		bind(ApplicationBlackListManager.class).to(DefaultApplicationBlackListManager.class).in(Singleton.class);
		// The enterprise whitelist manager here blocks apps through
		// GenericApplicationControlManager, bound above.
		bind(BaseApplicationWhitelistManager.class).to(EnterpriseApplicationWhitelistManager.class).in(Singleton.class);
		bind(ApplicationInstallationInfoManager.class).to(DefaultInstallationInfoManager.class).in(Singleton.class);
		bind(ApplicationLockManager.class).to(NullApplicationLockManager.class).in(Singleton.class);
		bind(ApplicationRunManager.class).toProvider(ApplicationRunManagerProvider.class).in(Singleton.class);
		getScriptCommandBinder().addBinding(InstallCommand.NAME).to(InstallCommand.class);
		getScriptCommandBinder().addBinding(GenericUninstallCommand.NAME).to(GenericUninstallCommand.class);
	}
}
