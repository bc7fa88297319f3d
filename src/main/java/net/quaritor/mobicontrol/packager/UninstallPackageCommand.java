/*
 * Runs the "__uninstallpackage" script command by passing its first argument to
 * PackageInstaller.uninstallPackage and reporting ok or failed.
 */
package net.quaritor.mobicontrol.packager;

import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;

public class UninstallPackageCommand implements Command {

    private final PackageInstaller packageInstaller;
    private final LogDispatcher logger;

    public static final String COMMAND_NAME = "__uninstallpackage";

    @Inject
    UninstallPackageCommand(PackageInstaller packageInstaller, LogDispatcher logger) {
        this.packageInstaller = packageInstaller;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(String[] args) {
        CommandResult result;
        // An empty argument array fails without calling the installer; any arguments after the
        // first are ignored.
        if (args.length == 0) {
            logger.errorf("Not enough parameters for %s: %s", COMMAND_NAME, Arrays.toString(args));
            result = CommandResult.failed();
        } else {
            String path = args[0];
            // The result starts as ok and becomes failed only when uninstallPackage throws; the
            // int it returns does not affect the result.
            result = CommandResult.ok();
            try {
                packageInstaller.uninstallPackage(path);
            } catch (MobiControlException e) {
                logger.errorWithCause("Cannot install package:", e);
                result = CommandResult.failed();
            }
        }
        return result;
    }
}
