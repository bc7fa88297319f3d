/*
 * Runs the script carried by a task message on a background executor and can report status back to
 * the sender. process hands the message to dispatchAsync, which queues one task; that task parses
 * the script with ScriptParser, passes the resulting commands to CommandExecutor and, when the
 * message asks for it, sends a StatusMessage either before or after execution. The caller returns
 * as soon as the task is queued, so no script failure ever reaches it.
 */
package net.quaritor.message.handler;

import com.google.inject.Inject;

import java.util.List;
import java.util.concurrent.ExecutorService;

import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.message.StatusMessage;
import net.quaritor.message.TaskMessage;
import net.quaritor.message.BackgroundExecutor;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.CommandExecutor;
import net.quaritor.mobicontrol.script.ScriptCommandDescriptor;
import net.quaritor.mobicontrol.script.ScriptParser;

import org.jetbrains.annotations.NotNull;

public class AsyncMessageHandler extends MessageHandlerBase<TaskMessage> {

    final CommandExecutor commandExecutor;
    final ScriptParser scriptParser;
    private final ExecutorService executor;

    @Inject
    public AsyncMessageHandler(@NotNull final CommandExecutor commandExecutor,
                               @NotNull final MessageChannel messageChannel,
                               @NotNull final ScriptParser scriptParser,
                               @BackgroundExecutor @NotNull final ExecutorService executor,
                               @NotNull final LogDispatcher logger) {
        super(messageChannel, logger);
        this.commandExecutor = commandExecutor;
        this.scriptParser = scriptParser;
        this.executor = executor;
    }

    @Override
    public void process(final TaskMessage message) throws MessageException {
        // Returns once the task is queued; the script runs later on the executor's thread.
        dispatchAsync(message);
    }

    private void dispatchAsync(final TaskMessage message) throws MessageException {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The status report goes out either before or after the script runs
                if (message.isStatusReportRequested() && !message.isReportAfterExecution()) {
                    sendStatusReport(message);
                }
                List<ScriptCommandDescriptor> commands = scriptParser.parse(message.getScript());
                // An unchecked exception from parsing or executing ends the task here, and then
                // the after-execution status report is never sent.
                commandExecutor.execute(commands, null);
                if (message.isStatusReportRequested() && message.isReportAfterExecution()) {
                    sendStatusReport(message);
                }
            }
        });
    }

    private void sendStatusReport(final TaskMessage message) {
        StatusMessage statusMessage = new StatusMessage(getLogger());
        statusMessage.setStatusType(5);
        // Source, sequence and correlation ids are copied from the task so the sender can match
        // this status to its request.
        statusMessage.setSourceId(message.getSourceId());
        statusMessage.setSequenceId(message.getSequenceId());
        statusMessage.setCorrelationId(message.getCorrelationId());

        try {
            dispatch(statusMessage);
        } catch (MessageException e) {

            // The send failure is only logged, because this runs inside the executor task where
            // there is no caller to rethrow to.
            getLogger().errorWithCause("Exception", e);
        }
    }
}
