/*
 * Tears down the agent connection by sending a disconnect message on the bus and ignores any
 * arguments. The result is ok once the message is sent, and failed if the bus throws
 * MessageBusException.
 */
package net.quaritor.mobicontrol.ay.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageBusException;

/**
 * Command responsible for tearing down existing agent connection.
 */
public class DisconnectCommand implements Command {
    public static final String NAME = "disconnect";

    private final LogDispatcher logger;
    private final MessageBus messageBus;

    @Inject
    DisconnectCommand(LogDispatcher logger, MessageBus messageBus) {
        this.logger = logger;
        this.messageBus = messageBus;
    }

    @Override
    public CommandResult execute(final String[] args) {
        CommandResult result;

        try {
            // Ok is returned as soon as sendMessage returns; the command neither waits for nor
            // checks the disconnect itself.
            messageBus.sendMessage(ServiceCommand.DISCONNECT.asMessage());

            result = CommandResult.ok();
        } catch (final MessageBusException e) {
            logger.errorf("[%s][execute] - failed sending disconnect message to tear down connection, err=%s", getClass(), e);

            result = CommandResult.failed();
        }

        return result;
    }
}
