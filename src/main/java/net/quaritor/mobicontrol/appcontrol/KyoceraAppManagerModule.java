/*
 * Wires the application control interfaces to the vendor MDM implementations for the devices its
 * config annotation selects, after the base module's bindings. It also binds the install approver
 * and registers the MDM install and uninstall script commands.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.command.MdmInstallCommand;
import net.quaritor.mobicontrol.appcontrol.command.MdmUninstallCommand;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Application control through the Kyocera MDM policy manager, with the install approval.
 */
@ConfigSet(configs = Vendor.KYOCERA)
@ModuleName("app-control")
public class KyoceraAppManagerModule extends BaseManagedApplicationControlModule {
    @Override
    protected void configure() {
        // Base bindings come first, so these vendor bindings add to them.
        super.configure();
        bind(ApplicationManager.class).to(KyoceraApplicationManager.class).in(Singleton.class);
        bind(ApplicationRunManager.class).to(KyoceraApplicationRunManager.class).in(Singleton.class);
        bind(ApplicationControlManager.class).to(KyoceraApplicationControlManager.class).in(Singleton.class);
        bind(ApplicationInstallationManager.class).to(KyoceraApplicationInstallationManager.class).in(Singleton.class);
        // No scope is set here, unlike the neighbouring bindings, so each injection gets a new
        // lock manager unless the class itself declares a scope.
        bind(ApplicationLockManager.class).to(KyoceraApplicationLockManager.class);
        bind(ApplicationInstallationInfoManager.class).to(DefaultInstallationInfoManager.class).in(Singleton.class);
        bind(ApplicationBlackListManager.class).to(DefaultApplicationBlackListManager.class).in(Singleton.class);
        bind(BaseApplicationWhitelistManager.class).to(KyoceraApplicationWhitelistManager.class).in(Singleton.class);
        // Untargeted binding: the class is injected as itself and registered with the injector
        // when the module loads.
        bind(MdmInstallApprover.class);
        getScriptCommandBinder().addBinding(MdmInstallCommand.NAME).to(MdmInstallCommand.class);
        getScriptCommandBinder().addBinding(MdmUninstallCommand.NAME).to(MdmUninstallCommand.class);
    }
}
