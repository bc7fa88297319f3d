package net.quaritor.mobicontrol.command.file;

import android.util.Log;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;

/**
 * Terminates the agent process.
 */
public class RestartAgentCommand implements Command {
    public static final String NAME = "restartagent";

    @Override
    public CommandResult execute(final String[] args) {
        Log.i("acme", String.format("[%s] [rollbackAndRestart] - terminating process now...", getClass()));
        // System.exit does not return normally, so the success result below never reaches the
        // caller.
        System.exit(0);
        return CommandResult.ok();
    }
}
