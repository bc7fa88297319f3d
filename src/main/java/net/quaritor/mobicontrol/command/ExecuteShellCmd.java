package net.quaritor.mobicontrol.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.util.func.collections.Joiner;

public class ExecuteShellCmd implements Command {
    public static final String NAME = "execute_shell";

    private final PrivilegedCommandService privilegedCommandService;
    private final LogDispatcher logger;

    @Inject
    public ExecuteShellCmd(final LogDispatcher logger, final PrivilegedCommandService privilegedCommandService) {
        this.logger = logger;
        this.privilegedCommandService = privilegedCommandService;
    }

    @Override
    public CommandResult execute(final String[] params) {
        CommandResult retCode;

        if (params.length < 1) {
            logger.errorf("Not enough parameters for %s", NAME);
            retCode = CommandResult.failed();
        } else {
            // The script line is split into words at blanks; the shell command gets them back.
            final String concatenatedParams = Joiner.on(" ").join(params);

            retCode = privilegedCommandService.execute(concatenatedParams) ? CommandResult.ok() : CommandResult.failed();
        }

        return retCode;
    }
}
