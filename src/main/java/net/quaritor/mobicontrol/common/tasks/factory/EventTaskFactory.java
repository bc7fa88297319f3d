/*
 * Produces one AgentInstallationTask per configuration item, needing only the base class's event
 * journal and the logger; BaseTaskFactory chains them in item order.
 */
package net.quaritor.mobicontrol.common.tasks.factory;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.agent.task.AgentInstallationTask;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class EventTaskFactory extends BaseTaskFactory {

    private final LogDispatcher logger;

    @Inject
    public EventTaskFactory(@NotNull final EventJournal eventJournal,
                            @NotNull final LogDispatcher logger) {
        super(eventJournal, logger);
        this.logger = logger;
    }

    @Override
    protected MessageProcessor createHandler(Capability capability) {
        // Each call returns a new task; the capability argument is not read.
        return new AgentInstallationTask(getEventBus(), logger);
    }
}
