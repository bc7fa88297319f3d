/*
 * Command named finishpkg that ignores all its arguments and always returns a TERMINATED result.
 */
package net.quaritor.mobicontrol.packager;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.CommandStatus;

/**
 * Ends execution with a terminated status.
 */
public class FinishPackageCommand implements Command {

    public static final String COMMAND_NAME = "finishpkg";

    @Override
    public CommandResult execute(final String[] args) {
        return CommandResult.withStatus(CommandStatus.TERMINATED);
    }

}
