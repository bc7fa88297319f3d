/*
 * Wires the package subsystem into Guice: the PackageInstaller interface, two singletons, the
 * screens the broadcast listeners open, three script commands, one apply command and the two
 * package handlers. bindHandlers runs last and is protected, so a subclass can swap the install
 * and remove handlers while keeping every other binding.
 */
package net.quaritor.mobicontrol.packager;

import com.google.inject.Singleton;
import com.google.inject.name.Names;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.ui.InstallerSplashActivity;
import net.quaritor.mobicontrol.ui.Main;

/**
 * Package (.pcg) handling: the processor, its script commands (installpackage, __uninstallpackage,
 * finishpkg), the "apply package" handler and the handlers {@link PackageInstallerService} runs.
 */
@ModuleName("package-installer")
public class DefaultPackagerModule extends BindingModule {

    @Override
    protected void configure() {
        // Unscoped, so each injection gets a new DefaultPackageProcessor.
        bind(PackageInstaller.class).to(DefaultPackageProcessor.class);
        bind(PackageUninstalledListener.class).in(Singleton.class);
        bind(ScanHistory.class).in(Singleton.class);
        // The screens the broadcast listeners open: the splash after the agent's own update, the
        // main screen from an agent SMS notification.
        bind(Class.class).annotatedWith(Names.named("named-spash-activity")).toInstance(InstallerSplashActivity.class);
        bind(Class.class).annotatedWith(Names.named("named-main-activity")).toInstance(Main.class);
        // Each command is registered under its own COMMAND_NAME, the key through which that
        // command is looked up.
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
        // PackageInstallerService injects these two by qualifier as its installer and its
        // uninstaller.
        bind(PackageHandlerBase.class).annotatedWith(DeleteInstaller.class).to(PackageInstaller2.class);
        bind(PackageHandlerBase.class).annotatedWith(PackageQualifier.class).to(PackageUninstaller.class);
    }
}
