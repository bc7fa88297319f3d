/*
 * Handles the "package" apply command by passing its first argument, a package path, to the
 * injected PackageInstaller and turning the installer's int result into a CommandResult: zero
 * means ok, while any other value or a MobiControlException means failed.
 */
package net.quaritor.mobicontrol.packager;

import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.ay.command.ApplyException;
import net.quaritor.mobicontrol.ay.command.ApplyHandler;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

public class InstallPackageCommand implements ApplyHandler {
    public static final String COMMAND_NAME = "package";

    private final PackageInstaller packageInstaller;
    private final LogDispatcher logger;

    @Inject
    InstallPackageCommand(@NotNull PackageInstaller packageInstaller, @NotNull LogDispatcher logger) {
        // Both dependencies are checked at construction, so apply can use them without null
        // checks.
        Preconditions.checkNotNull(packageInstaller);
        Preconditions.checkNotNull(logger);
        this.packageInstaller = packageInstaller;
        this.logger = logger;
    }

    @Override
    public CommandResult apply(String[] args) throws ApplyException {
        logger.debugf("[InstallPackageCommand][execute] - begin - arguments: %s", Arrays.toString(args));

        try {
            // With no arguments the command fails before the installer is touched; any arguments
            // after the first are ignored.
            if (args.length < 1) {
                logger.errorf("[InstallPackageCommand][execute] Not enough parameters for %s", COMMAND_NAME);
                return CommandResult.failed();
            } else {
                String path = args[0];

                // Only a return of 0 counts as success; a return of 3, for example, falls through
                // to the failed result after the try block.
                if (packageInstaller.installPackage(path) == 0) {
                    return CommandResult.ok();
                }
            }
        } catch (MobiControlException e) {
            logger.errorWithCause("[InstallPackageCommand][execute] InstallApplication failed", e);
        }

        return CommandResult.failed();
    }
}
