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
 * Builds one AgentDownloadTask per configuration item, and the base class chains them. The
 * MessageBus is stored as settings and the NetworkInfoProvider as policyProvider.
 */
public class SettingsTaskFactory extends BaseTaskFactory {

    private final MessageBus settings;
    private final NetworkInfoProvider policyProvider;

    private final LogDispatcher logger;

    @Inject
    public SettingsTaskFactory(@NotNull final MessageBus messageBus,
                               @NotNull final NetworkInfoProvider policyProvider,
                               @NotNull final EventJournal eventJournal,
                               @NotNull final LogDispatcher logger) {
        super(eventJournal, logger);
        this.settings = messageBus;
        this.policyProvider = policyProvider;
        this.logger = logger;
    }

    @Override
    protected MessageProcessor createHandler(Capability capability) {
        // Each call returns a new task, so every item gets its own key in the chain map. The
        // journal is the one given to the base constructor.
        return new AgentDownloadTask(settings, policyProvider, getEventBus(), logger);
    }
}
