/*
 * Script command that hands its first parameter to the task handler as the new endpoint and
 * reports ok, or reports failed when called with no parameters.
 */
package net.quaritor.mobicontrol.bb.f.tasks.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.messaging.service.tasks.TaskHandler;

public class EndpointCommand implements Command {
    public static final String NAME = "__endpoint";

    private final TaskHandler taskHandler;


    @Inject
    public EndpointCommand(
            final TaskHandler taskHandler) {
        this.taskHandler = taskHandler;
    }

    @Override
    public CommandResult execute(final String[] parameters) throws CommandException {
        CommandResult result;

        // Only the first parameter is read and any further ones are ignored; an empty array leaves
        // the handler untouched.
        if (parameters.length > 0) {
            String endpoint = parameters[0];
            taskHandler.setEndpoint(endpoint);
            result = CommandResult.ok();
        } else {
            result = CommandResult.failed();
        }
        return result;
    }
}
