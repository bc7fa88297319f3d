/*
 * Binds the app-control interfaces to their Samsung implementations for the listed device recipes,
 * each in singleton scope. ApplicationManager and ApplicationInstallationManager go through
 * providers that choose the implementation when first requested. The module also registers home
 * shortcut, MDM install and uninstall script commands, and data backup and restore apply handlers,
 * each under its NAME constant.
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

@SuppressWarnings("UnusedDeclaration")
@ModuleName(value = "app-control")
@ConfigSet(configs = Vendor.SAMSUNG)
@ConfigRecipes(recipes = {
        DeviceModel.SAMSUNG_MDM4,
        DeviceModel.SAMSUNG_MDM401,
        DeviceModel.SAMSUNG_MDM5})
public class SamsungMdm4AppManagerModule extends BaseManagedApplicationControlModule {

    @Override
    protected void configure() {
        // Base bindings are configured first; the bindings below add to them.
        super.configure();
        bind(ApplicationManager.class).toProvider(SamsungApplicationManagerProvider.class).in(Singleton.class);
        bind(ApplicationInstallationManager.class).toProvider(SumsungApplicationInstallationManagerProvider.class).in(Singleton.class);
        bind(ApplicationLockManager.class).to(SamsungApplicationLockManager.class).in(Singleton.class);
        bind(ApplicationInstallationInfoManager.class).to(DefaultInstallationInfoManager.class).in(Singleton.class);
        // The V3 control manager adds application data backup and restore on top of the V2
        // settings handling.
        bind(ApplicationControlManager.class).to(SamsungMdmV3ApplicationControlManager.class).in(Singleton.class);
        bind(ApplicationBlackListManager.class).to(SamsungMdmV3ApplicationBlackListManager.class).in(Singleton.class);
        bind(BaseApplicationWhitelistManager.class).to(Mdm21ApplicationWhitelistManager.class).in(Singleton.class);
        bind(ApplicationRunManager.class).toProvider(ApplicationRunManagerProvider.class).in(Singleton.class);
        bind(HomeShortcutManager.class).to(SamsungV3HomeShortcutManager.class).in(Singleton.class);
        // Script commands are registered under each command's NAME constant, and apply handlers
        // below under theirs.
        getScriptCommandBinder().addBinding(HomeShortcutCommand.NAME).to(HomeShortcutCommand.class);
        getScriptCommandBinder().addBinding(MdmInstallCommand.NAME).to(MdmInstallCommand.class);
        getScriptCommandBinder().addBinding(MdmUninstallCommand.NAME).to(MdmUninstallCommand.class);
        getApplyCommandBinder().addBinding(ApplicationDataBackupApplyHandler.NAME).to(ApplicationDataBackupApplyHandler.class);
        getApplyCommandBinder().addBinding(ApplicationDataRestoreApplyHandler.NAME).to(ApplicationDataRestoreApplyHandler.class);
    }
}
