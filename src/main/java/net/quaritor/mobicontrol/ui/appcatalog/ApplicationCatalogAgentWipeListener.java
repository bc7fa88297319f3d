/*
 * On the agent-wipe message, uninstalls each cached catalog app that is marked installed and then
 * empties the catalog cache. The class is registered automatically and gets the message through
 * its subscribed method, with storage, installer and logger supplied by injection.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcatalog.AppCatalog2;
import net.quaritor.mobicontrol.appcatalog.AppCatalogItem;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;

@AutoRegister
public class ApplicationCatalogAgentWipeListener {
    private final AppCatalog2 appCatalogStorage;
    private final ApplicationInstallationService installationService;
    private final LogDispatcher logger;

    @Inject
    public ApplicationCatalogAgentWipeListener(AppCatalog2 appCatalogStorage, ApplicationInstallationService installationService, LogDispatcher logger) {
        this.appCatalogStorage = appCatalogStorage;
        this.installationService = installationService;
        this.logger = logger;
    }

    @Subscribe(filters = @ActionFilter(destination = "net.quaritor.mobicontrol.agentWipe"))
    public void onAgentWipe(Message2 message2) {
        // The filtered items are copied into an unmodifiable list before the loop runs, so it
        // walks a fixed snapshot of the installed items.
        for (AppCatalogItem appCatalogItem : FluentIterable.from(appCatalogStorage.getCachedCatalog())
                .filter(new Function2<Boolean, AppCatalogItem>() {
                    @Override
                    public Boolean f(AppCatalogItem appCatalogItem) {
                        return appCatalogItem.isInstalled();
                    }
                }).toUnmodifiableList()) {
            try {
                installationService.uninstallApplication(appCatalogItem.getPackagePrefix());
            } catch (ApplicationServiceException e) {
                logger.errorf("Exception [%s]:[%s]", appCatalogItem.getPackagePrefix(), e.getMessage());
            }
        }
        // The cache is cleared only after every uninstall has been tried, whether or not each one
        // succeeded.
        appCatalogStorage.clearCache();
    }
}
