/*
 * Guice module that binds the application-control services, storages, preferences and listeners as
 * singletons, and maps script command names to their command classes. configure first binds the
 * shared services, then calls configureApplicationProcessors, then binds the uninstall handling
 * and the script commands.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.command.ApplicationControlCommand;
import net.quaritor.mobicontrol.appcontrol.command.IdentifyActivityCommand;
import net.quaritor.mobicontrol.appcontrol.command.KillApplicationCommand;
import net.quaritor.mobicontrol.appcontrol.command.ManagedAppsListCommand;
import net.quaritor.mobicontrol.appcontrol.command.WipeApplicationCommand;
import net.quaritor.mobicontrol.download.ResourceFactory;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.ui.appcatalog.ApplicationCatalogAgentWipeListener;
import net.quaritor.mobicontrol.ui.appcatalog.CatalogProcessor;

/**
 * Base module for application control; subclasses may override the processor bindings.
 */
public abstract class BaseManagedApplicationControlModule extends BindingModule {

    @Override
    protected void configure() {
        bind(ApplicationControlSettingsStorage.class).in(Singleton.class);
        bind(ApplicationWhitelistSettingsStorage.class).in(Singleton.class);
        bind(ApplicationService.class).in(Singleton.class);
        bind(ApplicationInstallationService.class).in(Singleton.class);
        bind(ApplicationInstallationInfoService.class).in(Singleton.class);
        bind(PackageFileHelper.class).in(Singleton.class);
        bind(ResourceFactory.class).in(Singleton.class);
        bind(CatalogProcessor.class).in(Singleton.class);
        bind(ApplicationCatalogAgentWipeListener.class).in(Singleton.class);

        // Runs between the shared-service bindings and the uninstall bindings, so an override can
        // rely on the services above being bound in this module.
        configureApplicationProcessors();

        bind(AgentUninstallService.class).in(Singleton.class);
        bind(ApplicationUninstallBlockService.class).in(Singleton.class);
        bind(UninstallBlockedPreference.class).in(Singleton.class);
        bind(UninstallBlockedPermanentPreference.class).in(Singleton.class);
        bind(WhiteListPackageStateChangedListener.class).in(Singleton.class);

        // Each string key is the name a script uses for the command; the binder maps it to the
        // command class, held as a singleton.
        getScriptCommandBinder().addBinding("__list_managed_apps").to(ManagedAppsListCommand.class)
                .in(Singleton.class);
        getScriptCommandBinder().addBinding("appcontrol").to(ApplicationControlCommand.class)
                .in(Singleton.class);
        getScriptCommandBinder().addBinding("wipeapplication").to(WipeApplicationCommand.class)
                .in(Singleton.class);
        getScriptCommandBinder().addBinding("identify_activity").to(IdentifyActivityCommand.class)
                .in(Singleton.class);
        getScriptCommandBinder().addBinding("kill_application").to(KillApplicationCommand.class)
                .in(Singleton.class);
    }

    /**
     * The default binds both the blacklist and whitelist processors as singletons. An override
     * that leaves one out must bind it some other way, or it falls back to Guice's just-in-time
     * binding, which is only singleton when the class itself is annotated so.
     */
    protected void configureApplicationProcessors() {
        bind(ApplicationBlacklistProcessor.class).in(Singleton.class);
        bind(ApplicationWhitelistProcessor.class).in(Singleton.class);
    }
}
