/*
 * Wires AgentDownloadTask instances to the message bus, the network info provider, the base
 * class's event journal and the logger. The same collaborator instances go to every task the
 * factory makes.
 */
package net.quaritor.mobicontrol.common.tasks.factory;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.agent.task.AgentDownloadTask;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Builds one AgentDownloadTask per configuration item, and the base class chains them.
 */
public class SettingsTaskFactory extends BaseTaskFactory {

    private final MessageBus messageBus;
    private final NetworkInfoProvider networkInfoProvider;

    /**
     * Kept here as well as in the base class, whose copy is private, so the tasks can be given the
     * logger.
     */
    private final LogDispatcher logger;

    @Inject
    public SettingsTaskFactory(@NotNull final MessageBus messageBus,
                               @NotNull final NetworkInfoProvider networkInfoProvider,
                               @NotNull final EventJournal eventJournal,
                               @NotNull final LogDispatcher logger) {
        super(eventJournal, logger);
        this.messageBus = messageBus;
        this.networkInfoProvider = networkInfoProvider;
        this.logger = logger;
    }

    @Override
    protected MessageProcessor createHandler(Capability capability) {
        // Arguments follow the constructor's order, with the journal taken from getEventBus.
        return new AgentDownloadTask(messageBus, networkInfoProvider, getEventBus(), logger);
    }
}
