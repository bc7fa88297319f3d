/*
 * A Guice module, annotated for four Samsung MDM device models, that binds the app-control
 * interfaces to their Samsung or MDM implementations as singletons. It first runs the base
 * module's configuration, then registers the MDM install and uninstall script commands under their
 * command names.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.command.MdmInstallCommand;
import net.quaritor.mobicontrol.appcontrol.command.MdmUninstallCommand;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Java configuration module for Samsung app manager.
 */
@ConfigRecipes(recipes = {DeviceModel.SAMSUNG_MDM1, DeviceModel.SAMSUNG_MDM2, DeviceModel.SAMSUNG_MDM21, DeviceModel.SAMSUNG_MDM3})
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName(name="app-control")
public class SamsungAppManagerModule extends BaseManagedApplicationControlModule {
	@Override
	protected void configure() {
		// The base module's bindings are installed together with these, so an interface bound here
		// must not also be bound there, or Guice rejects the duplicate.
		super.configure();
		bind(ApplicationManager.class).to(MdmV1ApplicationManager.class).in(Singleton.class);
		bind(ApplicationLockManager.class).to(SamsungApplicationLockManager.class).in(Singleton.class);
		bind(ApplicationInstallationInfoManager.class).to(SamsungInstallationInfoManager.class).in(Singleton.class);
		bind(ApplicationInstallationManager.class).to(SamsungApplicationInstallationManager.class).in(Singleton.class);
		// The MDM 1 calls, which every listed MDM version has.
		bind(ApplicationControlManager.class).to(SamsungMdmV1ApplicationControlManager.class).in(Singleton.class);
		bind(ApplicationBlackListManager.class).to(DefaultApplicationBlackListManager.class).in(Singleton.class);
		bind(BaseApplicationWhitelistManager.class).to(EnterpriseApplicationWhitelistManager.class).in(Singleton.class);
		// ApplicationRunManager comes from a provider rather than a fixed class, so the
		// implementation is chosen when it is first requested and then kept as a singleton.
		bind(ApplicationRunManager.class).toProvider(ApplicationRunManagerProvider.class).in(Singleton.class);
		// Each script command is bound with its NAME constant as the key.
		getScriptCommandBinder().addBinding(MdmInstallCommand.NAME).to(MdmInstallCommand.class);
		getScriptCommandBinder().addBinding(MdmUninstallCommand.NAME).to(MdmUninstallCommand.class);
	}
}
