/*
 * Wires the application control interfaces to the vendor policy manager implementations and adds
 * vendor-only script commands, for the devices that the recipe and config annotations select. The
 * base module's bindings come first. Each interface is then bound to one implementation, mostly as
 * a singleton. Each script command is registered in a keyed binder under its own NAME.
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
 * Application control through the Amazon policy manager, with the Amazon-only script commands.
 */
@ConfigRecipes(recipes = DeviceModel.AMAZON_MDM1)
@ConfigSet(configs = Vendor.AMAZON)
@ModuleName("app-control")
public class AmazonAppManagerModule extends BaseManagedApplicationControlModule {
    @Override
    protected void configure() {
        // Runs the shared bindings before these vendor ones; skipping it would drop whatever the
        // base module registers.
        super.configure();
        // The concrete class is made a singleton and two interfaces are linked to it, so
        // ApplicationManager and ApplicationRunManager resolve to the same instance.
        bind(AmazonApplicationManager.class).in(Singleton.class);
        bind(ApplicationManager.class).to(AmazonApplicationManager.class);
        bind(ApplicationRunManager.class).to(AmazonApplicationManager.class);
        bind(ApplicationControlManager.class).to(AmazonApplicationControlManager.class).in(Singleton.class);
        bind(ApplicationInstallationManager.class).to(AmazonApplicationInstallationManager.class).in(Singleton.class);
        bind(ApplicationLockManager.class).to(AmazonApplicationLockManager.class).in(Singleton.class);
        // Installation info and the blacklist use the generic implementations, not vendor-specific
        // ones.
        bind(ApplicationInstallationInfoManager.class).to(DefaultInstallationInfoManager.class).in(Singleton.class);
        bind(ApplicationBlackListManager.class).to(DefaultApplicationBlackListManager.class).in(Singleton.class);
        bind(BaseApplicationWhitelistManager.class).to(EnterpriseApplicationWhitelistManager.class).in(Singleton.class);
        // Keyed by the command's NAME, so the script command registry maps that name to this
        // class.
        getScriptCommandBinder().addBinding(MdmInstallCommand.NAME).to(MdmInstallCommand.class);
        getScriptCommandBinder().addBinding(MdmUninstallCommand.NAME).to(MdmUninstallCommand.class);
        getScriptCommandBinder().addBinding(AmazonBlockSocialNetworkingCommand.NAME).to(AmazonBlockSocialNetworkingCommand.class);
        getScriptCommandBinder().addBinding(AmazonDisableProfilesCreationCommand.NAME).to(AmazonDisableProfilesCreationCommand.class);
        getScriptCommandBinder().addBinding(AmazonKillRunningAppCommand.NAME).to(AmazonKillRunningAppCommand.class);
    }
}
