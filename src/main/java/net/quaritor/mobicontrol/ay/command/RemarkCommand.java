package net.quaritor.mobicontrol.ay.command;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;

/**
 * This class represents a "rem" (REMark) command.
 * <p>
 * The characters following immediately after the "rem" string are
 * interpreted as the remark, and are skipped in the course of executing the
 * command.
 */
public class RemarkCommand implements Command {
    public static final String SEPARATOR = ";";

    public static final String REM_NAME = "rem";

    /**
     * Arguments are ignored and the result is always ok, so remark lines never fail a script.
     */
    @Override
    public CommandResult execute(final String[] args) {
        return CommandResult.ok();
    }
}
