/*
 * Script command installpackage that passes its first argument, a package file path, to
 * PackageInstaller.verifyPackage.
 */
package net.quaritor.mobicontrol.packager;

import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;

import org.jetbrains.annotations.NotNull;

public class InstallPackageCommand2 implements Command {

    public static final String COMMAND_NAME = "installpackage";

    private final PackageInstaller processor;

    private final LogDispatcher log;

    @Inject
    InstallPackageCommand2(@NotNull final PackageInstaller processor,
                          @NotNull final LogDispatcher log) {
        this.processor = processor;
        this.log = log;
    }

    @Override
    public CommandResult execute(final String[] args) {
        log.debugf("[InstallPackageCommand][execute] - begin - arguments: %s", Arrays.toString(args));
        // At least one argument is required; any further arguments are ignored.
        if (args.length < 1) {
            log.errorf("Not enough parameters for %s", COMMAND_NAME);
            return CommandResult.failed();
        }

        try {
            // The int result is not inspected. A -1 for a missing file still returns ok, and only
            // a MobiControlException produces failed.
            processor.verifyPackage(args[0]);
        } catch (MobiControlException e) {
            log.errorWithCause("InstallApplication failed", e);
            return CommandResult.failed();
        }

        return CommandResult.ok();
    }
}
