/*
 * Clears the data of the application named by the unquoted first argument through the application
 * manager. execute wraps executeInternal so that a ManagerGenericException is logged and mapped to
 * a failed result. A missing argument or a false return from the manager also fails, and only a
 * true return is reported as ok.
 */
package net.quaritor.mobicontrol.appcontrol.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.appcontrol.ApplicationManager;
import net.quaritor.mobicontrol.appcontrol.ManagerGenericException;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.util.StringUtils;

/**
 * This command is used to wipe the data for a given application (stored as a script parameter).
 */
public class WipeApplicationCommand implements Command {

    public static final String NAME = "wipeapplication";

    private final ApplicationManager applicationManager;
    private final LogDispatcher logger;

    @Inject
    WipeApplicationCommand(final ApplicationManager applicationManager, final LogDispatcher logger) {
        this.applicationManager = applicationManager;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] args) {
        CommandResult res;

        try {
            // Only ManagerGenericException is caught here; any runtime exception from the manager
            // passes through to the caller.
            res = executeInternal(args);
        } catch (ManagerGenericException e) {
            logger.errorWithCause("[WipeApplicationCommand][execute] - failed!", e);
            res = CommandResult.failed();
        }

        return res;
    }

    private CommandResult executeInternal(final String[] args) throws ManagerGenericException {
        CommandResult res;

        // Checked before reading args[0] so an empty array fails instead of throwing
        // ArrayIndexOutOfBoundsException.
        if (args.length == 0) {
            logger.errorf("Invalid number of parameters for", NAME);
            res = CommandResult.failed();
        } else {
            // Quotes are stripped so that a quoted argument such as "\"a.b\"" reaches the manager
            // as a.b.
            String packageName = StringUtils.unquote(args[0]);

            // The manager's boolean alone decides between ok and failed; both outcomes are written
            // at info level with the package name.
            if (applicationManager.wipeApplicationData(packageName)) {
                logger.info("Wiped '" + packageName + "' data");
                res = CommandResult.ok();
            } else {
                logger.info("Failed to wipe '" + packageName + "' data");
                res = CommandResult.failed();
            }
        }

        return res;
    }
}
