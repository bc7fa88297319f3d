/*
 * Runs the script file that a TaskCommMessage names through ScriptFileExecutor and logs the
 * outcome.
 */
package net.quaritor.comm.handler;

import com.google.inject.Inject;

import net.quaritor.message.TaskCommMessage;
import net.quaritor.message.handler.MessageHandlerBase;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.ScriptFileExecutor;

/**
 * Runs the script file the server names (type 31).
 */
public class TaskHandler extends MessageHandlerBase<TaskCommMessage> {
    private final ScriptFileExecutor scriptFileExecutor;

    @Inject
    public TaskHandler(MessageChannel messageChannel, LogDispatcher logger, ScriptFileExecutor scriptFileExecutor) {
        super(messageChannel, logger);
        this.scriptFileExecutor = scriptFileExecutor;
    }

    @Override
    public void process(TaskCommMessage message) {
        // Executes synchronously on the calling thread, so process returns only when the script
        // ends; the result status is only logged, and nothing is dispatched back here.
        CommandResult result = scriptFileExecutor.execute(message.getScriptPath());
        getLogger().infof("[TaskHandler][process] %s: %s", message.getScriptPath(), result.getStatus());
    }
}
