package net.quaritor.mobicontrol.packager;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * Package (.pcg) handling: the processor, its script commands (installpackage, __uninstallpackage,
 * finishpkg), the "apply package" handler and the handlers {@link PackageInstallerService} runs.
 */
@ModuleName("package-installer")
public class DefaultPackagerModule extends BindingModule {

    @Override
    protected void configure() {
        bind(PackageInstaller.class).to(DefaultPackageProcessor.class);
        bind(PackageUninstalledListener.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(InstallPackageCommand2.COMMAND_NAME).to(InstallPackageCommand2.class);
        getScriptCommandBinder().addBinding(UninstallPackageCommand.COMMAND_NAME).to(UninstallPackageCommand.class);
        getScriptCommandBinder().addBinding(FinishPackageCommand.COMMAND_NAME).to(FinishPackageCommand.class);
        getApplyCommandBinder().addBinding(InstallPackageCommand.COMMAND_NAME).to(InstallPackageCommand.class);
        bindHandlers();
    }

    /**
     * The handlers that install and remove packages.
     */
    protected void bindHandlers() {
        bind(PackageHandlerBase.class).annotatedWith(DeleteInstaller.class).to(PackageInstaller2.class);
        bind(PackageHandlerBase.class).annotatedWith(PackageQualifier.class).to(PackageUninstaller.class);
    }
}
