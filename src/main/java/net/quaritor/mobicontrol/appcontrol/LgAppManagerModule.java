/*
 * A Guice module that binds the app-control interfaces to their vendor MDM implementations for the
 * device models and vendor listed in its annotations. super.configure() runs first, so the base
 * module's bindings and its script command binder exist before anything is added here. Each
 * manager interface is bound to one implementation in singleton scope, so every injection point
 * shares one instance and whatever state it keeps.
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

@ConfigRecipes(recipes = { DeviceModel.LG_MDM1, DeviceModel.LG_MDM2, DeviceModel.LG_MDM31 })
@ConfigSet(configs = Vendor.LG)
@ModuleName("app-control")
public class LgAppManagerModule extends BaseManagedApplicationControlModule {
    @Override
    protected void configure() {
        super.configure();
        bind(ApplicationInstallationInfoManager.class)
                .to(DefaultInstallationInfoManager.class)
                .in(Singleton.class);

        bind(ApplicationManager.class)
                .to(LgMdmApplicationManager.class)
                .in(Singleton.class);

        bind(ApplicationLockManager.class)
                .to(LgApplicationLockManager.class)
                .in(Singleton.class);

        bind(ApplicationInstallationManager.class)
                .to(LgApplicationInstallationManager.class)
                .in(Singleton.class);

        bind(ApplicationControlManager.class).to(LgApplicationControlManager.class).in(Singleton.class);
        bind(ApplicationBlackListManager.class).to(DefaultApplicationBlackListManager.class).in(Singleton.class);
        // The whitelist uses the generic EnterpriseApplicationWhitelistManager here, not
        // KyoceraApplicationWhitelistManager.
        bind(BaseApplicationWhitelistManager.class).to(EnterpriseApplicationWhitelistManager.class).in(Singleton.class);
        // The provider chooses the concrete run manager when it is first needed, and the Singleton
        // scope keeps that first result for every later injection.
        bind(ApplicationRunManager.class).toProvider(ApplicationRunManagerProvider.class).in(Singleton.class);
        // This registers the MDM install and uninstall script commands under their NAME keys in
        // the base module's script command binder.
        getScriptCommandBinder().addBinding(MdmInstallCommand.NAME).to(MdmInstallCommand.class);
        getScriptCommandBinder().addBinding(MdmUninstallCommand.NAME).to(MdmUninstallCommand.class);
    }

}
