/*
 * Common parent of the agent tasks: it keeps the event journal and forwards the log helpers to it.
 * It supplies empty process, processAll and receive, so a subclass overrides only the hooks it
 * needs, while processWith is left to each subclass.
 */
package net.quaritor.mobicontrol.common.agent.task;

import java.util.Queue;

import net.quaritor.mobicontrol.common.configuration.Attributes;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for all the Agent tasks. This class has logging capabilities
 * and default implementation of events to which is needed and empty {@link #process(Queue, Attributes)} and
 * {@link #processAll(Queue, Attributes)}.
 */
public abstract class BaseTask implements MessageReceiver, MessageProcessor {
    private final EventJournal eventLog;

    public BaseTask(final EventJournal eventJournal) {
        this.eventLog = eventJournal;
    }

    @Override
    public void process(@NotNull final Queue<String> args, @NotNull final Attributes attributes) {
        // do nothing
    }

    @Override
    public void processAll(@NotNull final Queue<String> args, @NotNull final Attributes attributes) {
        // do nothing
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        // do nothing
    }

    protected void logInfo(final int resourceId) {
        eventLog.logInfo(resourceId);
    }

    /**
     * Java prefers the fixed-arity overload, so a call with only a resource id reaches
     * logInfo(int) and this formatted variant is chosen only when arguments are passed; the same
     * holds for the warning and error pairs.
     */
    protected void logInfo(final int resourceId, final Object... arguments) {
        eventLog.logFormattedInfo(resourceId, arguments);
    }

    protected void logWarning(final int resourceId) {
        eventLog.logWarning(resourceId);
    }

    protected void logWarning(final int resourceId, final Object... arguments) {
        eventLog.logFormattedWarning(resourceId, arguments);
    }

    protected void logError(final int resourceId) {
        eventLog.logError(resourceId);
    }

    protected void logError(final int resourceId, final Object... arguments) {
        eventLog.logFormattedError(resourceId, arguments);
    }
}
