/*
 * Uninstalls a package inside the given container through the installation service, as the base
 * uninstall command's hook. A policy lookup error, a service exception and a false status from the
 * service each end in a CommandException. So uninstallApplication returns normally only when the
 * service reports the removal succeeded.
 */
package net.quaritor.mobicontrol.appcontrol.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.container.PolicyLookupException;

import org.jetbrains.annotations.NotNull;

/**
 * This command is used to uninstall the program specified by the given script parameter.
 * <p/>
 * The difference between the {@link GenericUninstallCommand} is: the application is uninstalled
 * using {@link ApplicationInstallationService} within the given container.
 */
public class MdmUninstallCommand extends BaseUninstallCommand {
    private final ApplicationInstallationService applicationInstallationService;

    @Inject
    MdmUninstallCommand(final ApplicationInstallationService applicationInstallationService,
                        @NotNull final LogDispatcher logger) {
        super(logger);
        this.applicationInstallationService = applicationInstallationService;
    }

    /**
     * PolicyLookupException is wrapped here so the hook only throws CommandException;
     * doUninstallApplication already wraps service exceptions itself.
     */
    @Override
    protected void uninstallApplication(final String packageName, final String containerId) throws CommandException {
        try {
            doUninstallApplication(packageName, containerId);
        } catch (PolicyLookupException e) {
            throw new CommandException(e);
        }
    }

    private void doUninstallApplication(final String packageName, final String containerId) throws PolicyLookupException, CommandException {
        // The initial false is overwritten by the service call or bypassed by the throw in the
        // catch, so it never reaches the check below.
        boolean status = false;

        try {
            status = applicationInstallationService.uninstallApplication(containerId, packageName);
        } catch (final ApplicationServiceException e) {
            getLogger().debugf("[MdmUninstallCommand][uninstallApplication] Uninstallation failed", e);
            throw new CommandException(e);
        }

        getLogger().debugf("[MdmUninstallCommand][uninstallApplication] Uninstallation of package %s, container %s status: %s"
                , packageName, containerId, status);
        // A false status is turned into an exception because the hook has no return value to
        // signal failure.
        if (!status) {
            throw new CommandException("Uninstallation of package " + packageName + " failed");
        }
    }

}
