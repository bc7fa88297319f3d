/*
 * Builds one WiFiConnectionTask per configuration item, each given the shared network info
 * provider, the base class's event journal and the logger; chaining is done by BaseTaskFactory.
 */
package net.quaritor.mobicontrol.common.tasks.factory;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.agent.task.WiFiConnectionTask;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;

import org.jetbrains.annotations.NotNull;

public class PolicyTaskFactory extends BaseTaskFactory {

    private final NetworkInfoProvider networkInfoProvider;
    private final LogDispatcher logger;

    @Inject
    public PolicyTaskFactory(@NotNull final NetworkInfoProvider networkInfoProvider,
                             @NotNull final EventJournal eventJournal,
                             @NotNull final LogDispatcher logger) {
        super(eventJournal, logger);
        this.networkInfoProvider = networkInfoProvider;
        this.logger = logger;
    }

    @Override
    protected MessageProcessor createHandler(Capability capability) {
        // Each call returns a new task; the capability argument is not read.
        return new WiFiConnectionTask(networkInfoProvider, getEventBus(), logger);
    }
}
