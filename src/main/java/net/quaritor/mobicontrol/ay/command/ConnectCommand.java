/*
 * Asks the service to connect silently when two things hold: the agent manager reports it is
 * ready, and the connection is forced. It counts as forced when "-f" is the first argument or when
 * the connection schedule says it is due. The connect request goes out as a message on the bus. A
 * bus failure, an unready agent or an unforced state each yield a failed result.
 */
package net.quaritor.mobicontrol.ay.command;

import com.google.inject.Inject;

import net.quaritor.message.schedule.ConnectionScheduleManager;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageBusException;

import org.jetbrains.annotations.NotNull;

/**
 * Command responsible for connecting the agent.
 */
public class ConnectCommand implements Command {
    public static final String NAME = "connect";

    private static final String FORCE_FLAG = "-f";

    private final LogDispatcher logger;

    private final MessageBus messageBus;
    private final AgentManager connectionManager;
    private final ConnectionScheduleManager scheduleManager;

    @Inject
    ConnectCommand(@NotNull ConnectionScheduleManager scheduleManager,
                   @NotNull AgentManager connectionManager,
                   @NotNull MessageBus messageBus,
                   @NotNull LogDispatcher logger) {
        this.logger = logger;
        this.messageBus = messageBus;
        this.connectionManager = connectionManager;
        this.scheduleManager = scheduleManager;
    }

    @Override
    public CommandResult execute(final String[] args) {
        boolean force = false;

        // Matched case-insensitively, so "-F" also forces; any other first argument is ignored.
        if ((args.length > 0) && FORCE_FLAG.equalsIgnoreCase(args[0])) {
            force = true;
        }

        CommandResult result;
        // The schedule is consulted only when the flag is absent, and a due schedule counts the
        // same as "-f". Example: no args and shouldConnect false leave force false, so the command
        // fails even when ready.
        if (!force && scheduleManager.shouldConnect()) {
            force = true;
        }

        // Both readiness and force are needed; readiness is evaluated first.
        if (connectionManager.isReadyToConnect() && force) {
            try {
                messageBus.sendMessage(ServiceCommand.CONNECT_SILENT.asMessage());
                result = CommandResult.ok();
            } catch (final MessageBusException e) {
                logger.errorf("[%s][execute] - failed sending connect message, err=%s", getClass(), e);

                result = CommandResult.failed();
            }
        } else {
            logger.errorf("[%s][execute] Device could not connect because of invalid mode/state!", getClass().getSimpleName());

            result = CommandResult.failed();
        }

        return result;
    }
}
