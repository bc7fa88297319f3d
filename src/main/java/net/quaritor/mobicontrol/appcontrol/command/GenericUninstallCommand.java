/*
 * Uninstalls an application by handing its package name to the generic program control processor,
 * as the base uninstall command's hook; the container id the hook receives plays no part.
 */
package net.quaritor.mobicontrol.appcontrol.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.appcontrol.GenericProgramControlProcessor;

import org.jetbrains.annotations.NotNull;

/**
 * Command to uninstall an application through the program control processor.
 *
 * @see MdmUninstallCommand
 */
public class GenericUninstallCommand extends BaseUninstallCommand {

    @NotNull
    private final GenericProgramControlProcessor programControlProcessor;

    @Inject
    GenericUninstallCommand(@NotNull final GenericProgramControlProcessor programControlProcessor,
                                   @NotNull final LogDispatcher logger) {
        super(logger);
        this.programControlProcessor = programControlProcessor;
    }

    /**
     * Only asks the processor to uninstall and returns without an outcome to check; containerId is
     * ignored, so this path is never limited to a container.
     */
    @Override
    protected void uninstallApplication(final String packageName, final String containerId) {
        programControlProcessor.requestUninstallation(packageName);
    }

}
