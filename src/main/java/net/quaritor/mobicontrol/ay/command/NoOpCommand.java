/*
 * Command whose execute never reads its arguments, so even a null array is accepted, and always
 * returns CommandResult.ok().
 */
package net.quaritor.mobicontrol.ay.command;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.script.CommandResult;

/**
 * Does nothing and reports success.
 */
public class NoOpCommand implements Command {

    @Override
    public CommandResult execute(final String[] args) throws CommandException {
        return CommandResult.ok();
    }
}
