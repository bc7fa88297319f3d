/*
 * Script command that takes no action, ignores any arguments and always returns an ok result.
 */
package net.quaritor.mobicontrol.agent.command;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;

/**
 * MC Ping
 */
public class PingCommand implements Command{

    public static final String COMMAND_NAME = "mc_ping";
    
    @Override
    public CommandResult execute(String[] args) {
        return CommandResult.ok();
    }
}
